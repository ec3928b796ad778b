/*
 * Lets the user switch drawn trace noise on or off through TraceCalculator's draw-noise flag. The
 * choice is applied only when Set is pressed. Each time the dialog is shown, the combo box is
 * reset from TraceCalculator.isDrawNoise(), so a selection made without pressing Set is discarded
 * at the next showing.
 */
package au.com.pridero.otdr.display;

import au.com.pridero.otdr.belcore.TraceCalculator;
import au.com.pridero.otdr.belcore.UiUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class TraceNoiseDialog extends JDialog {
	/**
	 * Kept as a field because both the Set action and setVisible use it: one reads the selection,
	 * the other resets it from the current flag.
	 */
	private JComboBox noiseBox;
	
	/**
	 * Constructor - initialises the dialog
	 */
	public TraceNoiseDialog() {
		setModalityType(ModalityType.APPLICATION_MODAL);
		setTitle("Prevent Trace Noise");
		setResizable(false);
		setIconImage(UiUtils.loadIcon());

		TraceNoiseDialog dialog = this;
		
		JPanel componentPanel = new JPanel();
		componentPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, 5, 1));
		componentPanel.setPreferredSize(new Dimension(375, 225));
		componentPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		JLabel titleLabel = new JLabel("Trace Noise", JLabel.CENTER);
		titleLabel.setPreferredSize(new Dimension(370, 20));
		titleLabel.setFont(new Font("Arial", Font.BOLD, 16));
		componentPanel.add(titleLabel);
		
		JLabel subLabel = new JLabel("<html><body><tr><td>Select YES to allow or NO prevent trace noise. "
				+ "Noise is inherent on any trace, it often causes the test to require a higher pulse width which can hide detail on the trace</td></tr>" + 
				"<tr><td>During the training phase trace noise can limit the users ability to comprehend other important concepts. "
				+ "Being able to remove trace noise means that the user can clearly see and measure all events and compare to previous results with noise applied .</td></tr></body></html>");
		subLabel.setPreferredSize(new Dimension(370, 150));
		subLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		
		componentPanel.add(subLabel);
		
		JLabel selectLabel = new JLabel("Allow Trace Nose: ");
		selectLabel.setPreferredSize(new Dimension(200, 20));
		selectLabel.setFont(new Font("Arial", Font.BOLD, 16));
		componentPanel.add(selectLabel);

		// Create a combo box with the yes / no options
		String[] item = {"Yes", "No"};		
		noiseBox = new JComboBox(item);
		componentPanel.add(noiseBox);
		
		
		JButton setButton = new JButton("Set");
		setButton.addActionListener(e -> {
			// Index 0 is "Yes", so the item order in the array above decides which position means
			// noise on.
			if (noiseBox.getSelectedIndex() == 0) {
				TraceCalculator.setDrawNoise(true);
			} else {
				TraceCalculator.setDrawNoise(false);
			}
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
			
			// Set the current item based on the variable
			if (TraceCalculator.isDrawNoise()) {
				noiseBox.setSelectedItem("Yes");
			} else {
				noiseBox.setSelectedItem("No");				
			}
		}
		
		// The dialog is application-modal, so this call blocks until Set hides it. The selection
		// is loaded before it for that reason.
		super.setVisible(visible);		// show or hide as normal
	}

}
