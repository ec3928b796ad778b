/*
 * Lets the user choose how much faster trace averaging runs: factors 1 to 6, or "Instant". Each
 * time the dialog is shown, the combo box is loaded from TraceAcquisition.getAccelerator().
 * Pressing Set hands control to AccelerateListener, which stores the selected index plus one as
 * the accelerator and hides the dialog. The item order is therefore the encoding: index 0 is
 * factor 1, and "Instant" at index 6 is stored as 7.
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class AccelerateDialog extends JDialog {
	/**
	 * Package-visible so that AccelerateListener can read the selected index.
	 */
	JComboBox factorBox;
	
	/**
	 * Constructor - creates and initialises the dialog
	 */
	public AccelerateDialog() {
		setModalityType(ModalityType.APPLICATION_MODAL);
		setTitle("Edit Trace Accelerate");
		setResizable(false);
		setIconImage(UiUtils.loadIcon());
		
		AccelerateDialog dialog = this;

		JPanel componentPanel = new JPanel();
		componentPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, 5, 1));
		componentPanel.setPreferredSize(new Dimension(375, 225));
		componentPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		JLabel titleLabel = new JLabel("Trace Accelerator", JLabel.CENTER);
		titleLabel.setPreferredSize(new Dimension(370, 20));
		titleLabel.setFont(new Font("Arial", Font.BOLD, 16));
		componentPanel.add(titleLabel);
		
		JLabel subLabel = new JLabel("<html><body><tr><td>Select trace speed as a multipule of the standard rate.<br />"
				+ "i.e: Selecting 3 means the the trace will average 3 times faster causing a 3 minute trace to be completed in 1 minute.<br />"
				+ "The actual trace quality will be that of a full 3 minute average</td></tr>" + 
				"<tr><td>As a training aid this feature allows you to take more traces or identify the quality of longer traces without having to wait extended periods</td></tr></body></html>");
		subLabel.setPreferredSize(new Dimension(370, 150));
		subLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		
		componentPanel.add(subLabel);
		
		JLabel selectLabel = new JLabel("Select Accelerate Factor: ");
		selectLabel.setPreferredSize(new Dimension(200, 20));
		selectLabel.setFont(new Font("Arial", Font.BOLD, 16));
		componentPanel.add(selectLabel);

		// Create a combo box with the list of factors
		String[] item = {"1", "2", "3", "4", "5", "6", "Instant"};
		// The listener goes by position, not by text, so reordering or inserting items shifts
		// every stored factor.
		factorBox = new JComboBox(item);
		componentPanel.add(factorBox);
		
		JButton setButton = new JButton("Set");
		setButton.addActionListener(new AccelerateListener(dialog));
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
			
			// Select the current factor
			String factorSelection;
			int factor = TraceAcquisition.getAccelerator();
			// 7 is what the listener stores for "Instant" (index 6 + 1), so it is mapped back to
			// that label. Any other value is matched by its digit text, and a value with no
			// matching item leaves the current selection unchanged.
			if (factor == 7) {
				factorSelection = "Instant";
			} else {
				factorSelection = String.valueOf(factor);
			}
			
			// select the item
			factorBox.setSelectedItem(factorSelection);
		}
		
		// The dialog is application-modal, so showing it blocks here until Set hides it. That is
		// why the position and the selection are set before this call.
		super.setVisible(visible);		// show or hide as normal
	}
}
