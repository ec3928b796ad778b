/*
 * Modal, always-on-top dialog that lets the user pick a backscatter limit with a spinner, then
 * apply it or discard it. The Done and Cancel listeners reach into the package-visible owner and
 * spinner fields. Done stores the rounded value in TraceSettings and asks the owning panel to
 * refresh. Each time the dialog is shown or hidden, the spinner is reloaded from TraceSettings, so
 * an abandoned edit is not shown next time.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.belcore.UiUtils;

final class BackscatterDialog extends JDialog {

    final TraceControlPanel owner;
    JSpinner backscatterSpinner;

    public BackscatterDialog(TraceControlPanel c)
    {
        super();
        this.owner = c;
        this.setTitle("Backscatter Setting");
        this.setIconImage(UiUtils.loadIcon());
        this.setResizable(false);
        this.setModal(true);
        this.setAlwaysOnTop(true);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.setPreferredSize(new Dimension(200, 75));
        // Starts at 80, stays within 65 to 85 and steps by 0.5. Double bounds make the model hold
        // Double values, which BackscatterDoneListener casts back to double.
        SpinnerNumberModel model = new SpinnerNumberModel(80d, 65d, 85d, 0.5d);
        backscatterSpinner = new JSpinner(model);
        backscatterSpinner.setPreferredSize(new Dimension(75, 25));
        panel.add(new JLabel("Enter Backscatter"));
        panel.add(backscatterSpinner);
        JButton done = new JButton("Done");
        done.addActionListener(new BackscatterDoneListener(this));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new BackscatterCancelListener(this));
        panel.add(done);
        panel.add(cancel);
        this.add(panel);
        this.pack();
    }

    public final void setVisible(boolean b)
    {
        if (b) {
            this.setLocation(UiUtils.getCenteredPosition(this.getWidth(), this.getHeight()));
        }

        // This runs on hide as well as on show, which resets the spinner after a cancel.
        this.backscatterSpinner.setValue(TraceSettings.getBackscatterLimit());
        super.setVisible(b);
    }
}
