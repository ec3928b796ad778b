/*
 * Opens the purchase page in the system browser. If the desktop cannot browse or the call fails,
 * the stack trace is printed and nothing is shown to the user.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

final class PurchaseLicenseListener implements ActionListener
{
    @Override
	public final void actionPerformed(final ActionEvent evt)
    {
    	try
    	{
    		Desktop.getDesktop().browse(URI.create("http://www.meridianoptics.example/paypal/purchase_license.php"));
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
}
