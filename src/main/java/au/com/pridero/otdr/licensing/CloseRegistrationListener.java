/*
 * Shows an information notice when the registration window's close control is used, warning that
 * closing falls back to trial conditions. It only informs: the window's own close operation still
 * runs afterwards, so the close cannot be cancelled here.
 */
package au.com.pridero.otdr.licensing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class CloseRegistrationListener extends WindowAdapter
{
	private RegisterLicenseDialog owner;

	CloseRegistrationListener(RegisterLicenseDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void windowClosing(WindowEvent e)
	{
		String message = "<html><body><tr><td>Closing this dialog will cancel the license registration and the application "
				+ "will be restricted to Trial license conditions.<br />You can still register a valid license from the "
				+ "main application at any time</td></tr></body></html>";

		JOptionPane.showMessageDialog(owner, message,
				"Exit Registration", javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}
}
