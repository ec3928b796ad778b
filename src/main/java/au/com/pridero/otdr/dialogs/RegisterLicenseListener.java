/*
 * Opens a new license registration dialog and then hides the notice. The hide happens only after
 * setVisible on the new dialog returns; on any exception the trace is printed and the notice stays
 * open.
 */
package au.com.pridero.otdr.dialogs;

import au.com.pridero.otdr.licensing.RegisterLicenseDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RegisterLicenseListener implements ActionListener
{
    private LicenseNotificationDialog dialog;

    RegisterLicenseListener(final LicenseNotificationDialog dialog)
    {
    	this.dialog = dialog;
    }

	@Override
	public final void actionPerformed(final ActionEvent evt)
    {
		try
        {
        	new RegisterLicenseDialog().setVisible(true);
        	dialog.setVisible(false);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
}
