/*
 * Records EULA acceptance on the registration form and hides the EULA dialog.
 */
package au.com.pridero.otdr.licensing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class EulaAcceptListener implements ActionListener
{
	private RegisterLicenseDialog owner;
	private JDialog eulaDialog;

	EulaAcceptListener(RegisterLicenseDialog owner, JDialog eulaDialog)
	{
		this.owner = owner;
		this.eulaDialog = eulaDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Must be set before hiding, because hiding releases the blocked setVisible(true) call,
		// which then reads this flag.
		owner.eulaAccepted = true;
		eulaDialog.setVisible(false);
		
	}

}
