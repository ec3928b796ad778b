/*
 * Collects a minimum and a maximum noise threshold in dB, plus whether alerts should be shown. All
 * three are passed to TraceAcquisition.setNoiseAlerts when Set is pressed. Two change listeners
 * keep the pair ordered, with a 0.10 gap, whenever one spinner reaches the other. The values live
 * only in this dialog's spinners and checkbox, and showing it again does not reload them from
 * TraceAcquisition.
 */
package au.com.pridero.otdr.display;

import au.com.pridero.otdr.belcore.TraceAcquisition;
import au.com.pridero.otdr.belcore.UiUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

final class NoiseAlertDialog extends JDialog {
	
	/**
	 * Constructor - initialise dialog
	 */
	public NoiseAlertDialog() {
		setModalityType(ModalityType.APPLICATION_MODAL);
		setTitle("Trace Noise Alert");
		setResizable(false);
		setIconImage(UiUtils.loadIcon());
		
		NoiseAlertDialog dialog = this;

		JPanel componentPanel = new JPanel();
		componentPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, 5, 1));
		componentPanel.setPreferredSize(new Dimension(450, 325));
		componentPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		JLabel titleLabel = new JLabel("Trace Noise Alert", JLabel.CENTER);
		titleLabel.setPreferredSize(new Dimension(440, 20));
		titleLabel.setFont(new Font("Arial", Font.BOLD, 16));
		componentPanel.add(titleLabel);
		
		JLabel subLabel = new JLabel("<html><body><tr><td>When a trace is taken one of the key indicators the correct selection of Pulse Width and Acquisition time has been made is the amount of noise in dB measured at the end of the fibre under test. "
				+ "This facility allows you to set a minimum and maximum threshold for trace noise measured at the end event of the fibre and to be given an alert if the threshold is exceed. If the threshold is exceeded it is a strong indication that the trace parameters need adjustment. <br />"
				+ "The recommended maximum threshold for trace noise is of 0.15dB as any greater than this and the noise will hide smaller events such as splices. <br/>The recommended minimum threshold for trace noise is 0.05dB as any less indicates to much optical power on the fibre and the trace could have been taken with a lower pulse width which will give a better dead zone."
				+ "</td></tr></body></html>");
		subLabel.setPreferredSize(new Dimension(440, 200));
		subLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		
		componentPanel.add(subLabel);

		JSpinner minimumSpinner;
		JSpinner maximumSpinner;
		SpinnerNumberModel minimumModel;
		SpinnerNumberModel maximumModel;
		
		// Create a default minimum model
		minimumModel = new SpinnerNumberModel(0.05, 0.01, 1.90, 0.01);
		// Both models are built from doubles (start, lower bound, upper bound, step 0.01), so
		// their values are Doubles. That is what lets the listeners cast getValue() straight to
		// double.
		minimumSpinner = new JSpinner(minimumModel);

		// Create a default maximun model
		maximumModel = new SpinnerNumberModel(0.15, 0.02, 2.00, 0.01);
		maximumSpinner = new JSpinner(maximumModel);

		// Add a label for the minimum spinner
		JLabel minimumLabel = new JLabel("Select Minimum Noise Threshold: ");
		minimumLabel.setPreferredSize(new Dimension(350, 16));
		minimumLabel.setFont(new Font("Arial", Font.PLAIN, 14));
		componentPanel.add(minimumLabel);

		// Adds a change listener to the spinner to keep the maximum above the minimum
		final JSpinner minimumSpinnerFinal = minimumSpinner;
		final JSpinner maximumSpinnerFinal = maximumSpinner;
		minimumSpinner.addChangeListener(e -> {
			double minimum = (double) minimumSpinnerFinal.getValue();
			double maximum = (double) maximumSpinnerFinal.getValue();
			// Raising the minimum to or past the maximum pushes the maximum 0.10 above it. With
			// the maximum at 0.15, stepping the minimum up to 0.15 sets the maximum to 0.25. The
			// change event this fires on the maximum spinner then finds maximum above minimum and
			// does nothing, so the two listeners do not loop.
			if (minimum >= maximum) {
				maximumSpinnerFinal.setValue(minimum + 0.10D);
			}

		});

		componentPanel.add(minimumSpinner);

		JLabel maximumLabel = new JLabel("Select Maximum Noise Threshold: ");
		maximumLabel.setPreferredSize(new Dimension(350, 16));
		maximumLabel.setFont(new Font("Arial", Font.PLAIN, 14));
		componentPanel.add(maximumLabel);

		// Adds a change listener to the spinner to keep the minimum below the maximum, and not
		// under its own 0.01 bound
		maximumSpinner.addChangeListener(e -> {
			double minimum = (double) minimumSpinnerFinal.getValue();
			double maximum = (double) maximumSpinnerFinal.getValue();
			// With the minimum at 0.05 and the maximum stepped down to 0.05, this gives max(0.05 -
			// 0.10, 0.01) = max(-0.05, 0.01) = 0.01. The floor matches the minimum model's lower
			// bound.
			if (maximum <= minimum) {
				minimumSpinnerFinal.setValue(Math.max(maximum - 0.10D, 0.01D));
			}
		});

		componentPanel.add(maximumSpinner);

		// The checkbox starts unticked, so alerts stay off unless the user ticks it before
		// pressing Set.
		JCheckBox displayCheckbox = new JCheckBox("Display Alerts ");
		displayCheckbox.setPreferredSize(new Dimension(350, 16));
		displayCheckbox.setFont(new Font("Arial", Font.PLAIN, 14));
		componentPanel.add(displayCheckbox);

		JButton setButton = new JButton("Set");
		// Only this button sends values to TraceAcquisition. Hiding the dialog any other way
		// leaves the spinner changes unapplied.
		setButton.addActionListener(e -> {
			double minimum = (double) minimumSpinnerFinal.getValue();
			double maximum = (double) maximumSpinnerFinal.getValue();
			
			// Mind the argument order: the maximum is passed before the minimum.
			TraceAcquisition.setNoiseAlerts(displayCheckbox.isSelected(), maximum, minimum);
			dialog.setVisible(false);
		});
		componentPanel.add(setButton);

		dialog.add(componentPanel);				
		
		// match the dialog size to its contents
		dialog.pack();
	}
	
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Move the window to the centered position
			setLocation(UiUtils.getCenteredPosition(this.getWidth(), this.getHeight()));
		}
		
		super.setVisible(visible);		// show or hide as normal
	}

}
