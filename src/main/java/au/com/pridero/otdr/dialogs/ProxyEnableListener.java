/*
 * Toggling the proxy checkbox refreshes the enabled states of the proxy dialog's fields.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyEnableListener implements ActionListener
{
	private ProxySettingsDialog dialog;

	ProxyEnableListener(ProxySettingsDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// Clearing proxy also clears authentication, so a later submit stores UseProxyAuth as
		// false rather than keeping a stale true.
		if (!this.dialog.enableProxyBox.isSelected())
			this.dialog.enableAuthBox.setSelected(false);

		this.dialog.updateFieldStates();
	}
}
