/*
 * Offers a Yes/No choice for whether the trace plot draws event icons. The choice is written
 * straight to TraceViewport's static setting instead of waiting for a button press. Each showing
 * only re-centres the dialog. The combo box is never loaded from the viewport's current setting,
 * so it shows whatever was last chosen in this instance.
 */
package au.com.pridero.otdr.display;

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

/**
 * The Yes/No choice here drives TraceViewport.setShowEventIcons and takes effect as soon as the
 * selection changes. Close only hides the dialog.
 */
final class EventIconsDialog extends JDialog {
	
	/**
	 * Constructor - initialises the dialog
	 */
	public EventIconsDialog() {
		setModalityType(ModalityType.APPLICATION_MODAL);
		setTitle("Event Icons");
		setResizable(false);
		setIconImage(UiUtils.loadIcon());

		EventIconsDialog dialog = this;
		
		JPanel componentPanel = new JPanel();
		// With TRAILING flow, the 370-wide labels in a 375-wide panel each take a row of their
		// own. The 200-wide prompt shares the last row with the combo box and the Close button.
		componentPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, 5, 1));
		componentPanel.setPreferredSize(new Dimension(375, 225));
		componentPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		JLabel titleLabel = new JLabel("Event Icons", JLabel.CENTER);
		titleLabel.setPreferredSize(new Dimension(370, 20));
		titleLabel.setFont(new Font("Arial", Font.BOLD, 16));
		componentPanel.add(titleLabel);
		
		JLabel subLabel = new JLabel("<html><body><tr><td>Select YES to allow or NO to prevent event icons being displayed. "
				+ "Trace event icons indicate to the user where and what type of events are on the trace.</td></tr>" + 
				"<tr><td>During the training phase the icons allow the user to identify events that would normally be obscured if the incorrect trace paramaters were selected. "
				+ "It is not always perfered as it doesn't force the user to select the best paramaters available.</td></tr></body></html>");
		subLabel.setPreferredSize(new Dimension(370, 150));
		subLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		
		componentPanel.add(subLabel);
		
		JLabel selectLabel = new JLabel("Allow Event Icons: ");
		selectLabel.setPreferredSize(new Dimension(200, 20));
		selectLabel.setFont(new Font("Arial", Font.BOLD, 16));
		componentPanel.add(selectLabel);

		// Create a combo box with the yes / no options
		String[] item = {"Yes", "No"};		
		JComboBox iconsBox = new JComboBox(item);
		// An item listener fires for both the deselected and the newly selected item, so each
		// change runs this body twice. Both runs read the same selected index and set the same
		// value.
		iconsBox.addItemListener(e -> {
			if (iconsBox.getSelectedIndex() == 0) {
				TraceViewport.setShowEventIcons(true);
			} else {
				TraceViewport.setShowEventIcons(false);
			}
			// Repainting the plot here makes the change visible at once, while the modal dialog is
			// still open over it.
			TraceViewport.getPanel().getPlot().repaint();
		});
		componentPanel.add(iconsBox);
		
		JButton setButton = new JButton("Close");
		setButton.addActionListener(e -> dialog.setVisible(false));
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
