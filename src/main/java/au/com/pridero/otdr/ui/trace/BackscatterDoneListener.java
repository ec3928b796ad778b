/*
 * Done button handler: it rounds the spinner value to three decimals, saves it as the backscatter
 * limit, refreshes the owning panel and closes the dialog.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import au.com.pridero.otdr.belcore.TraceSettings;

final class BackscatterDoneListener implements ActionListener {
    private BackscatterDialog dialog;

    BackscatterDoneListener(BackscatterDialog d)
    {
        this.dialog = d;
    }

    public final void actionPerformed(ActionEvent e)
    {
        double scatter = (double) dialog.backscatterSpinner.getValue();
        // For example, 80.5000001 becomes 80500.0001, rounds to 80500, then divides back to 80.5.
        scatter *= 1000;
        scatter = Math.round(scatter);
        scatter /= 1000;
        TraceSettings.setBackscatterLimit(scatter);
        dialog.owner.refresh();
        dialog.setVisible(false);
    }
}
