/*
 * Fills in the Proxy Settings dialog opened from the Network menu, submits it and checks three
 * results. These are the XML properties file on disk, the JVM's http.proxyHost and http.proxyPort,
 * and the credentials the default Authenticator returns for a proxy request. Main.properties is
 * cloned first, then restored, saved and reapplied in finally, and the default authenticator is
 * cleared. This way later tests see the settings as they were before.
 */
package au.com.pridero.otdr.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.errorreport.TraceExporter;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.Properties;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J28: the proxy settings from the menu bar are saved to the properties file, the credentials
 * encrypted, then applied: the JVM's proxy is set and the authenticator answers with them.
 */
public class ProxySettingsDialogTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	@Test
	public void proxySettingsAreSavedAppliedAndAnswerTheProxy() throws Exception
	{
		Properties before = (Properties) Main.properties.clone();
		try
		{
			TestSupport.press(TestSupport.menuItem("Network", "Proxy Settings"));
			ProxySettingsDialog dialog = (ProxySettingsDialog) TestSupport.waitForWindow("Proxy Settings");
			// Every field is set in one event-thread task, so the dialog's handlers see the final
			// state before Submit is pressed.
			TestSupport.onEdt(() -> {
				dialog.enableProxyBox.doClick();
				dialog.serverField.setText("proxy.test");
				dialog.portField.setText("3128");
				dialog.enableAuthBox.doClick();
				dialog.userField.setText("trainee");
				dialog.domainField.setText("LAB");
				dialog.passwordField.setText("pass");
			});
			// Started before Submit so it is already waiting when the Message dialog appears. It
			// is joined before the dialog's close is checked.
			Thread confirm = TestSupport.clickLater("Message", "OK");
			TestSupport.press(TestSupport.button(dialog, "Submit Settings"));
			confirm.join();
			for (int i = 0; i < 100 && dialog.isShowing(); i++)
				Thread.sleep(50);
			assertFalse(dialog.isShowing());

			Properties saved = new Properties();
			try (InputStream in = new FileInputStream(UserPaths.systemPropertiesFile))
			{
				saved.loadFromXML(in);
			}
			assertEquals("true", saved.getProperty("UseProxyAuth"));
			assertEquals("proxy.test", saved.getProperty("ProxyServer"));
			// The stored value must differ from the plain password, yet decrypt back to it.
			assertNotEquals("pass", saved.getProperty("ProxyPass"));
			assertEquals("pass", TraceExporter.decrypt(saved.getProperty("ProxyPass")));
			assertEquals("trainee", TraceExporter.decrypt(saved.getProperty("ProxyUser")));

			assertEquals("proxy.test", System.getProperty("http.proxyHost"));
			assertEquals("3128", System.getProperty("http.proxyPort"));
			// Asks the default authenticator, as the program has set it, for proxy credentials.
			// The user name comes back as domain/user.
			PasswordAuthentication answer = Authenticator.requestPasswordAuthentication("proxy.test", null, 3128, "http",
					"proxy", "basic", null, Authenticator.RequestorType.PROXY);
			assertEquals("LAB/trainee", answer.getUserName());
			assertEquals("pass", new String(answer.getPassword()));
			// No domain, as by default: the user name goes alone.
			Main.properties.setProperty("ProxyDomain", "");
			assertEquals("trainee", Authenticator.requestPasswordAuthentication("proxy.test", null, 3128, "http",
					"proxy", "basic", null, Authenticator.RequestorType.PROXY).getUserName());
		}
		finally
		{
			Main.properties.clear();
			Main.properties.putAll(before);
			TraceExporter.saveProperties(Main.properties);
			Main.configureProxy();
			// Cleared after configureProxy so that no authenticator stays installed once the test
			// ends.
			Authenticator.setDefault(null);
		}
	}
}
