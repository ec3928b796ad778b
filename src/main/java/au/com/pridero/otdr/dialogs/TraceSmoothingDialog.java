/*
 * Modal dialog that lets the user pick a smoothing level from 1 to 10 for one trace and, through
 * SmoothActionListener, create a filtered copy of it. The constructor stores the trace, wires the
 * button to the listener, configures the slider and lays out the labels, slider and button, then
 * packs. The listener reads trace and levelSlider at click time, which is why both fields are
 * package-visible. The dialog stays open after a click, so several smoothed copies can be made in
 * turn.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.Dialog;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.trace.Trace;

public final class TraceSmoothingDialog
        extends JDialog
{
    private JButton smoothButton;
    /**
     * Read by SmoothActionListener on each click; a higher level maps to a lower cutoff, with
     * level 10 giving 15 times the sampling rate and level 1 giving 150 times.
     */
    JSlider levelSlider;
    private JLabel titleLabel;
    private JLabel descriptionLabel;
    private JLabel levelLabel;
    private JPanel contentPanel;

    /**
     * The listener builds the new trace from a copy of this one and reads its range to choose the
     * sampling rate.
     */
    Trace trace;


    public TraceSmoothingDialog(Trace trace)
    {
        this.trace = trace;
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        smoothButton = new JButton();
        levelSlider = new JSlider();
        descriptionLabel = new JLabel();
        levelLabel = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("VanGuard Data Trace Smoothing");
        setIconImage(UiUtils.loadIcon());
        // Application-modal, so the application's other windows are blocked while it is open, and
        // showing it blocks the caller until it closes.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setResizable(false);

        // Style 1 is Font.BOLD.
        titleLabel.setFont(new Font("Tahoma", 1, 12));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("Trace Smoothing");

        smoothButton.setText("Create Smoothed Trace");
        // The listener is created before the slider is configured, which works because it reads
        // the slider value only when clicked.
        smoothButton.addActionListener(new SmoothActionListener(this));

        levelSlider.setMajorTickSpacing(1);
        // The maximum is lowered from the default 100 before the minimum is raised; the default
        // value of 50 is clamped to 10 on the way, then set to 5 below, inside the 1 to 10 range.
        levelSlider.setMaximum(10);
        levelSlider.setMinimum(1);
        levelSlider.setPaintLabels(true);
        levelSlider.setPaintTicks(true);
        levelSlider.setSnapToTicks(true);
        levelSlider.setToolTipText("");
        // At default level 5, a trace under 10000 m gets rate 100000 in the listener, giving a
        // cutoff of 90 * 100000 = 9000000.
        levelSlider.setValue(5);

        descriptionLabel.setText("<html><body><tr><td>Select the level of smoothing to apply and click 'Create Smoothed Trace'" +
                "Note: Applying a high level of smoothing will distort some events.</td></tr></body></html>");

        levelLabel.setFont(new Font("Tahoma", 1, 11));
        levelLabel.setText("Smoothing Level (1 = low, 10=high)");

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        // The description label has a fixed width of 685 here and a fixed height of 54 in the
        // vertical group, so its HTML text wraps inside that box.
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(contentPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(levelSlider, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(contentPanelLayout.createSequentialGroup()
                                                .addComponent(descriptionLabel, GroupLayout.PREFERRED_SIZE, 685, GroupLayout.PREFERRED_SIZE)
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addComponent(levelLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(smoothButton)))
                                .addContainerGap())
        );
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(contentPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(titleLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(descriptionLabel, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(levelLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(levelSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(smoothButton)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }


    @Override
    public final void setVisible(boolean b)
    {
        if (b)
        {
            // Passing null centres the dialog on the screen; this must happen before
            // super.setVisible(true), which blocks for a modal dialog until it is closed.
            setLocationRelativeTo(null);
        }
        super.setVisible(b);
    }
}
