/*
 * Modal dialog that edits the stored average time with a slider of whole seconds from 5 to 240,
 * shown above it as minutes and seconds. Each setVisible call loads the stored time into the
 * slider. A TraceTimeSliderListener keeps the label in step while the slider is dragged. Done
 * stores the slider value, while Cancel only hides the dialog.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.belcore.UiUtils;

final class TraceTimeDialog extends JDialog implements ActionListener {

	private JSlider timeSlider;
	private JLabel timeLabel;
	private TraceControlPanel owner;

	public TraceTimeDialog(TraceControlPanel owner) {

		this.owner = owner;

		this.setTitle("Trace Time");
		this.setIconImage(UiUtils.loadIcon());
		this.setResizable(false);
		this.setModal(true);
		this.setAlwaysOnTop(true);

		JPanel main = new JPanel(new FlowLayout(FlowLayout.CENTER));
		main.setPreferredSize(new Dimension(500, 100));

		timeLabel = new JLabel("Trace Time: N/A", JLabel.CENTER);
		timeLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		timeLabel.setPreferredSize(new Dimension(250, 15));

		// The range is 5 to 240 seconds; setValue clamps a stored time outside it to the nearest
		// end, and Done would then store that clamped value.
		timeSlider = new JSlider(5, 240);
		timeSlider.setMajorTickSpacing(20);
		timeSlider.setMinorTickSpacing(5);
		timeSlider.setPaintTicks(true);
		timeSlider.setPaintLabels(false);
		timeSlider.setSnapToTicks(false);
		timeSlider.addChangeListener(new TraceTimeSliderListener(this));
		timeSlider.setPreferredSize(new Dimension(475, 25));

		main.add(timeLabel);
		main.add(timeSlider);

		JButton okButton = new JButton("Done");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);

		main.add(okButton);
		main.add(cancelButton);

		this.add(main);
		this.pack();

		this.setLocation(UiUtils.getCenteredPosition(this.getWidth(),
				this.getHeight()));
	}

	
	public final void setVisible(boolean visible) {
		timeSlider.setValue(TraceSettings.getAverageTime());
		// setValue fires no change event when the value is unchanged, so the label is refreshed
		// directly.
		updateTimeLabel();
		// Blocks until Done or Cancel, because the dialog is modal.
		super.setVisible(visible);
	}

	
	/**
	 * The button labels are the action commands compared here.
	 */
	public final void actionPerformed(ActionEvent e) {

		// Done button pressed - store the trace time
		if (e.getActionCommand().equals("Done")) {
			// Store the slider value
			TraceSettings.setAverageTime(this.timeSlider.getValue());
			owner.refresh();
			this.setVisible(false);
		}
		// Cancel button pressed - don't change anything
		else if (e.getActionCommand().equals("Cancel")) {
			this.setVisible(false);
		}
		owner.refresh();
	}
	

	public final void updateTimeLabel() {
		int seconds = timeSlider.getValue();
		// For example, 125 gives 2 minutes and 5 seconds, shown as 02:05.
		int mins = seconds / 60;
		seconds = seconds % 60;
		timeLabel.setText("Trace Time: " + String.format("%02d", mins) + ":"
				+ String.format("%02d", seconds));
		timeLabel.repaint();
	}
}
