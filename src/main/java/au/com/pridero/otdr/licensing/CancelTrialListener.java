/*
 * Hides the registration form through its overridden setVisible(false), which returns before any
 * EULA handling runs.
 */
package au.com.pridero.otdr.licensing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelTrialListener implements ActionListener
{
	private RegisterLicenseDialog owner;
	
	CancelTrialListener(RegisterLicenseDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.setVisible(false);
	}
}
