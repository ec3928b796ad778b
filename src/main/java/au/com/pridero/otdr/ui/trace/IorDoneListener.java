/*
 * Applies the IOR chosen in the dialog: the spinner value is rounded to three decimals and saved
 * in TraceSettings, then the owning panel is refreshed and the dialog hidden.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import au.com.pridero.otdr.belcore.TraceSettings;

final class IorDoneListener implements ActionListener {
    private IorDialog dialog;

    IorDoneListener(IorDialog d)
    {
        this.dialog = d;
    }

    public final void actionPerformed(ActionEvent e)
    {
        double ior = (double) dialog.iorSpinner.getValue();
        // For example, 1.4679999 becomes 1467.9999, rounds to 1468, and divides back to 1.468.
        ior *= 1000;
        ior = Math.round(ior);
        ior /= 1000;
        TraceSettings.setIndexOfRefraction(ior);
        dialog.owner.refresh();
        dialog.setVisible(false);
    }
}
