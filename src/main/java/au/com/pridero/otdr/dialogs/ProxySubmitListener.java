/*
 * Writes the proxy dialog's current form into Main.properties under the keys that
 * ProxySettingsDialog.setVisible reads, encrypting the username, domain and password with
 * TraceExporter. It then saves the properties, applies them through Main.configureProxy, confirms
 * with a message and hides the dialog. If any step throws, the exception is printed, no
 * confirmation appears and the dialog stays open, though earlier setProperty calls remain in
 * memory.
 */
package au.com.pridero.otdr.dialogs;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.errorreport.TraceExporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ProxySubmitListener implements ActionListener
{
	private ProxySettingsDialog dialog;

	ProxySubmitListener(ProxySettingsDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		try
		{
			Boolean useProxy = dialog.enableProxyBox.isSelected();
			Boolean useProxyAuth = dialog.enableAuthBox.isSelected();

			// Boolean.toString writes "true" or "false", the exact text setVisible compares
			// against.
			Main.properties.setProperty("UseProxy",useProxy.toString());
			Main.properties.setProperty("UseProxyAuth",useProxyAuth.toString());

			String proxyServer;
			if ((proxyServer = dialog.serverField.getText()) == null)
				proxyServer = "";
			// Server, port and credentials are stored even when their fields are disabled, so they
			// reappear when the boxes are re-enabled.
			Main.properties.setProperty("ProxyServer",proxyServer);

			String proxyPort;
			if ((proxyPort = dialog.portField.getText()) == null)
				proxyPort = "";
			Main.properties.setProperty("ProxyPort",proxyPort);

			String proxyUser;
			if ((proxyUser = dialog.userField.getText()) == null)
				proxyUser = "";
			else
				proxyUser = TraceExporter.encrypt(proxyUser);

			Main.properties.setProperty("ProxyUser",proxyUser);

			String proxyDomain;
			if ((proxyDomain = dialog.domainField.getText()) == null)
				proxyDomain = "";
			else
				proxyDomain = TraceExporter.encrypt(proxyDomain);

			Main.properties.setProperty("ProxyDomain",proxyDomain);

			char[] password_chars;
			password_chars = dialog.passwordField.getPassword();
			String password = "";

			// Appending each char yields the same text as the char array, e.g. {'a','b'} becomes
			// "ab".
			for (int i = 0;i<password_chars.length;i++)
			{
				password += Character.toString(password_chars[i]);
			}

			// The password is a non-null string at this point, so it always goes through encrypt,
			// including when empty.
			if (password == null)
				password = "";
			else
				password = TraceExporter.encrypt(password);

			Main.properties.setProperty("ProxyPass",password);

			// Saved before configureProxy runs, so the file holds the settings now being applied.
			TraceExporter.saveProperties(Main.properties);
			Main.configureProxy();

			JOptionPane.showMessageDialog(null,"The Proxy settings were updated.");
			dialog.setVisible(false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
