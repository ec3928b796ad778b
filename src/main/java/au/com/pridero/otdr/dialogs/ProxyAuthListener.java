/*
 * Recomputes which fields of the proxy dialog are enabled each time the authentication checkbox is
 * toggled.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyAuthListener implements ActionListener
{
	private ProxySettingsDialog dialog;

	ProxyAuthListener(ProxySettingsDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.dialog.updateFieldStates();
	}
}
