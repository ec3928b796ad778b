/*
 * Modal, always-on-top dialog for choosing the index of refraction used for traces. A spinner
 * holds the value, and the Done and Cancel listeners read the package-visible owner and spinner
 * fields directly. Done rounds and saves the value to TraceSettings, then refreshes the owning
 * panel, while Cancel just hides the dialog. The spinner is reloaded from TraceSettings whenever
 * visibility changes, so a discarded edit does not survive to the next showing.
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

final class IorDialog extends JDialog {
    final TraceControlPanel owner;
    JSpinner iorSpinner;

    public IorDialog(TraceControlPanel c)
    {
        super();
        this.owner = c;
        this.setTitle("IOR Setting");
        this.setIconImage(UiUtils.loadIcon());
        this.setResizable(false);
        this.setModal(true);
        this.setAlwaysOnTop(true);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.setPreferredSize(new Dimension(150, 75));
        // Defaults to 1.475, is limited to 1 through 3 and steps by 0.001. This step matches the
        // three-decimal rounding in IorDoneListener, and the double arguments make the model hold
        // Double values.
        SpinnerNumberModel model = new SpinnerNumberModel(1.475d, 1d, 3d, 0.001d);
        iorSpinner = new JSpinner(model);
        iorSpinner.setPreferredSize(new Dimension(75, 25));
        panel.add(new JLabel("Enter IOR"));
        panel.add(iorSpinner);
        JButton done = new JButton("Done");
        done.addActionListener(new IorDoneListener(this));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new IorCancelListener(this));
        panel.add(done);
        panel.add(cancel);
        this.add(panel);
        this.pack();
    }

    /**
     * Display the dialog, loaded with the current IOR setting.
     */
    public final void setVisible(boolean b)
    {
        if (b) {
            this.setLocation(UiUtils.getCenteredPosition(this.getWidth(), this.getHeight()));
        }

        this.iorSpinner.setValue(TraceSettings.getIndexOfRefraction());
        super.setVisible(b);
    }
}
