/*
 * Keeps the EULA Accept button enabled exactly while the owner's acknowledgement checkbox is
 * ticked, so unticking the box disables Accept again.
 */
package au.com.pridero.otdr.licensing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class EulaCheckBoxListener implements ActionListener
{
	private RegisterLicenseDialog owner;
	private JButton acceptButton;

	EulaCheckBoxListener(RegisterLicenseDialog owner, JButton acceptButton)
	{
		this.owner = owner;
		this.acceptButton = acceptButton;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		acceptButton.setEnabled(owner.eulaCheckBox.isSelected());
	}

}
