/*
 * Hides the export dialog without touching its traces, which ends the modal wait and leaves
 * nothing exported.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAction implements ActionListener {

    private ExportSettingsDialog dialog;

    CancelAction(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        dialog.setVisible(false);
    }
}
