/*
 * Opens a newly created proxy settings dialog each time the menu item is selected; no settings are
 * read or kept here.
 */
package au.com.pridero.otdr.licensing;

import au.com.pridero.otdr.dialogs.ProxySettingsDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxySettingsListener implements ActionListener
{
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		ProxySettingsDialog dialog = new ProxySettingsDialog();
		dialog.setVisible(true);
	}	
}
