/*
 * Hides the proxy dialog without writing any property, so unsaved edits are replaced when
 * setVisible(true) reloads the fields.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyCancelListener implements ActionListener
{
	private ProxySettingsDialog dialog;

	ProxyCancelListener(ProxySettingsDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		dialog.setVisible(false);
	}
}
