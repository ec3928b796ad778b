/*
 * Cancel button handler for the backscatter dialog: it hides the dialog without writing the
 * spinner value back to the trace settings.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackscatterCancelListener implements ActionListener {
    private BackscatterDialog dialog;

    BackscatterCancelListener(BackscatterDialog d)
    {
        this.dialog = d;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialog.setVisible(false);
    }
}
