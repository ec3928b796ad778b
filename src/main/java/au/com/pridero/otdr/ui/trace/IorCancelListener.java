/*
 * Cancel button handler for the IOR dialog: it only hides the dialog and leaves the stored index
 * of refraction unchanged.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IorCancelListener implements ActionListener {
    private IorDialog dialog;

    IorCancelListener(IorDialog d)
    {
        this.dialog = d;
    }

    public final void actionPerformed(ActionEvent e)
    {
        dialog.setVisible(false);
    }
}
