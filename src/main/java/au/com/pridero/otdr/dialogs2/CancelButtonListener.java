/*
 * Hides the export dialog on Cancel, so nothing is exported and the modal show call that opened it
 * returns.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {

    private ExportDialog dialog;

    CancelButtonListener(ExportDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }

}
