package au.com.pridero.otdr.display;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.belcore.UserPaths;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * About box. The message, including the build type and registered name, is built once here, so
 * later changes to those values show only in a newly created dialog.
 */
final class AboutDialog extends JDialog {
	public AboutDialog() {
		setTitle("Brightline Labs OTDR Emulator");
		setResizable(false);
		// Application modal, so setVisible(true) blocks the caller and every other window of the
		// application until OK hides the dialog.
		setModalityType(ModalityType.APPLICATION_MODAL);
		setIconImage(UiUtils.loadIcon());

		AboutDialog dialog = this;
		
		// Create a components panel to stick the labels and button onto
		JPanel componentsPanel = new JPanel();
		componentsPanel.setPreferredSize(new Dimension(400, 275));
		componentsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		componentsPanel.setOpaque(true);
		componentsPanel.setBackground(Color.WHITE);

		// Create an icon image
		final URL path = getClass().getClassLoader().getResource("au/com/pridero/otdr/gui/images/VG_Icon.gif");
		// The image must be on the classpath at this path, because getResource returns null when
		// it is not.
		ImageIcon vgIcon = new ImageIcon(path);

		// Create a label with the icon on it
		JLabel iconLabel = new JLabel(vgIcon, JLabel.CENTER);
		iconLabel.setPreferredSize(new Dimension(390,55));
		componentsPanel.add(iconLabel);
		
		// Craete a label with the header on it
		JLabel windowTitleLabel = new JLabel("Brightline Labs OTDR Emulator", JLabel.CENTER);
		windowTitleLabel.setFont(new Font("Arial", Font.BOLD, 16));
		windowTitleLabel.setPreferredSize(new Dimension(390,20));
		componentsPanel.add(windowTitleLabel);
		
		// Build the string giving what build of software
		int buildType = Main.settings.getRemainingDays();
		String info = "<strong>Application build:</strong>";
		// Build types 0 and 1 append a line break and 2 and 3 do not, so the first two leave a
		// blank line before the text that follows. Any other value shows the heading with no build
		// name.
		switch(buildType) {
		case 0: // = instructor build
			info += " Instructor Build<br />";
			break;
		case 1: // = student build
			info += " Student Build<br />";
			break;
		case 2: // = full licensed build
			info += " User License";
			break;
		case 3: // = trial build
			info += " Trial Build";
			break;
		default:
			break;
		}

		// Create a web label with the trial and registration info on it
		String dialogMessage = "";
		dialogMessage += "<strong>Brightline Labs OTDR Emulator Version: 4.5-002_EA</strong>"
				+ "<br />" 
				+ info + "<br />Designed and Developed for Brightline Labs.<br />http://brightline.example" 
				+ "<br />"
				+ "<strong>For Support:</strong> support@brightline.example";

		// add the registered owners name
		dialogMessage += "<br /><strong>Registered To: </strong>";
		// String concatenation turns a null name into the text "null".
		dialogMessage += UserPaths.selectedName;
		
		// Close the string building and create the label
		dialogMessage = "<html><body><tr><td>" + dialogMessage + "</td></tr></body></html>";
		JLabel dialogMessageLabel = new JLabel(dialogMessage);
		dialogMessageLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		dialogMessageLabel.setPreferredSize(new Dimension(390,150));
		componentsPanel.add(dialogMessageLabel);
		
		// Add a button to stick on it as well
		JButton closeButton = new JButton("OK");
		closeButton.addActionListener(e -> dialog.setVisible(false));
		componentsPanel.add(closeButton);
		
		// add the components panel
		add(componentsPanel);
		
		// Size the window to fit the contents
		pack();
	}
	
	/**
	 * Centres the dialog on each showing, using the size fixed by pack() in the constructor.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Move the window to the centered position
			setLocation(UiUtils.getCenteredPosition(this.getWidth(), this.getHeight()));
		}
		
		super.setVisible(visible);		// show or hide as normal
	}

}
