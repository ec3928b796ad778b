/*
 * Builds a modal form for web proxy settings and keeps it in step with the shared Main.properties
 * store. Showing the dialog loads each field from properties, decrypting the username, domain and
 * password, then sets both checkboxes and calls updateFieldStates. The checkbox listeners call
 * updateFieldStates again, Cancel simply hides the dialog, and ProxySubmitListener writes the
 * fields back under the same keys. The fields are package-private because those listeners read
 * them directly.
 */
package au.com.pridero.otdr.dialogs;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.errorreport.TraceExporter;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class ProxySettingsDialog extends JDialog
{
	private JLabel serverLabel;
	private JLabel userLabel;
	private JLabel passwordLabel;
	private JLabel portLabel;
	private JLabel domainLabel;
	/**
	 * Both checkboxes drive updateFieldStates; the authentication box only has effect while the
	 * proxy box is selected.
	 */
	JCheckBox enableProxyBox;
	JCheckBox enableAuthBox;
	JTextField serverField;
	JTextField userField;
	JTextField portField;
	JTextField domainField;
	JPasswordField passwordField;

	public ProxySettingsDialog()
	{
		this.setTitle("Proxy Settings");
		this.setResizable(true);
		// With application modality, super.setVisible(true) blocks until the dialog is hidden, so
		// anything needed on screen must be set first.
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setIconImage(UiUtils.loadIcon());

		ProxySettingsDialog dialog = this;

		JPanel mainPanel;
		(mainPanel = new JPanel()).setPreferredSize(new Dimension(400,460));
		// FlowLayout alignment 0 is LEFT; each 390-wide component fills a row alone, while a
		// 100-wide label and 270-wide field share one row within the 400-wide panel.
		mainPanel.setLayout(new FlowLayout(0,5,5));

		JLabel titleLabel;
		(titleLabel = new JLabel("OTDR Emulator Proxy Setting",JLabel.CENTER))
			.setFont(new Font("Arial",Font.BOLD,16));
		titleLabel.setPreferredSize(new Dimension(390,20));
		mainPanel.add(titleLabel);

		JLabel descriptionLabel;
		(descriptionLabel = new JLabel("<html><body><tr><td>The Acme Optics OTDR Emulator uses the local Internet connection to register the applications license as well as perform a number of other functions if you are a Student or Instructor or a group class.<br /><br />If your network uses an Web Proxy Server the OTDR Emulator needs to be configured with it details to enable the Internet connection. Select Help from the menu bar if you reqyuire a more detailed description.<br /><br />Enter your required Proxy Settings Below:</td></tr></body></html>"))
			.setFont(new Font("Arial",Font.PLAIN,12));
		descriptionLabel.setPreferredSize(new Dimension(390,185));
		mainPanel.add(descriptionLabel);

		dialog.enableProxyBox = new JCheckBox("Enable Web Proxy");
		dialog.enableProxyBox.addActionListener(new ProxyEnableListener(dialog));
		dialog.enableProxyBox.setFont(new Font("Arial",Font.PLAIN,12));
		dialog.enableProxyBox.setPreferredSize(new Dimension(390,15));
		mainPanel.add(dialog.enableProxyBox);

		dialog.serverLabel = UiUtils.createLabel("Proxy Server:",100);
		mainPanel.add(dialog.serverLabel);
		dialog.serverField = UiUtils.createTextField("",270,200);
		mainPanel.add(dialog.serverField);

		dialog.portLabel = UiUtils.createLabel("Proxy Port:",100);
		mainPanel.add(dialog.portLabel);

		dialog.portField = UiUtils.createTextField("",50,10);
		mainPanel.add(dialog.portField);

		JLabel filler;
		filler = UiUtils.createLabel("",120);
		mainPanel.add(filler);


		dialog.enableAuthBox = new JCheckBox("Enable Proxy Authentication");
		dialog.enableAuthBox.addActionListener(new ProxyAuthListener(dialog));
		dialog.enableAuthBox.setFont(new Font("Arial",Font.PLAIN,12));
		dialog.enableAuthBox.setPreferredSize(new Dimension(390,15));
		mainPanel.add(dialog.enableAuthBox);

		dialog.userLabel = UiUtils.createLabel("Username:",100);
		mainPanel.add(dialog.userLabel);
		dialog.userField = UiUtils.createTextField("",270,200);
		mainPanel.add(dialog.userField);

		dialog.domainLabel = UiUtils.createLabel("Domain:",100);
		mainPanel.add(dialog.domainLabel);
		dialog.domainField = UiUtils.createTextField("",270,200);
		mainPanel.add(dialog.domainField);

		dialog.passwordLabel = UiUtils.createLabel("Password:",100);
		mainPanel.add(dialog.passwordLabel);
		dialog.passwordField = new JPasswordField();
		dialog.passwordField.setPreferredSize(new Dimension(270,25));
		mainPanel.add(dialog.passwordField);

		JPanel submitPanel;
		(submitPanel = new JPanel()).setPreferredSize(new Dimension(390,50));
		// Alignment 2 is RIGHT, which pushes the Cancel and Submit buttons to the right edge.
		submitPanel.setLayout(new FlowLayout(2,5,5));


		JButton close;
		(close = new JButton("Cancel")).addActionListener(new ProxyCancelListener(dialog));
		submitPanel.add(close);

		JButton submit;
		(submit = new JButton("Submit Settings")).addActionListener(new ProxySubmitListener(dialog));
		submitPanel.add(submit);

		mainPanel.add(submitPanel);

		this.add(mainPanel);
		this.pack();
	}

	@Override
	public final void setVisible(boolean visible)
	{
		try
		{
			// Fields are reloaded on every show, so the form always reflects the last saved
			// properties rather than earlier unsaved typing.
			if (visible)
			{
				setLocation(new Point(250,100));

				serverField.setText(Main.properties.getProperty("ProxyServer",""));
				this.portField.setText(Main.properties.getProperty("ProxyPort",""));

				String user;
				user = Main.properties.getProperty("ProxyUser","");
				// The stored credentials are in TraceExporter's encrypted form, so the decrypt
				// here must match the encrypt in ProxySubmitListener.
				user = TraceExporter.decrypt(user);
				userField.setText(user);

				String domain;
				domain = Main.properties.getProperty("ProxyDomain","");
				domain = TraceExporter.decrypt(domain);
				domainField.setText(domain);


				String pass;
				pass = Main.properties.getProperty("ProxyPass","");
				pass  = TraceExporter.decrypt(pass);
				this.passwordField.setText(pass);


				String useProxy;
				useProxy = Main.properties.getProperty("UseProxy","false");

				String useProxyAuth;
				useProxyAuth = Main.properties.getProperty("UseProxyAuth","false");

				// Only the text "true", in any letter case, enables a box; a missing key defaults
				// to "false" and any other value also gives false.
				boolean proxyEnabled = useProxy.toLowerCase().equals("true");
				boolean authEnabled = useProxyAuth.toLowerCase().equals("true");

				enableProxyBox.setSelected(proxyEnabled);
				enableAuthBox.setSelected(authEnabled);
				// Called after both boxes are set, since the enabled states depend on both
				// selections.
				this.updateFieldStates();

			}

			// Runs for both showing and hiding; if loading throws, the exception is printed and
			// this call is skipped, so the dialog stays hidden.
			super.setVisible(visible);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Server and port follow the proxy box alone, while the username, domain and password follow
	 * proxy AND authentication. Example: proxy on, auth off enables server, port and the auth box
	 * but disables all three credential fields.
	 */
	final void updateFieldStates()
	{
		boolean proxy = enableProxyBox.isSelected();
		boolean auth = enableAuthBox.isSelected();

		serverLabel.setEnabled(proxy);
		serverField.setEnabled(proxy);

		portLabel.setEnabled(proxy);
		portField.setEnabled(proxy);
		// Disabling the auth box does not change its selection; ProxyEnableListener clears that
		// separately.
		enableAuthBox.setEnabled(proxy);

		userLabel.setEnabled(proxy && auth);
		userField.setEnabled(proxy && auth);

		domainLabel.setEnabled(proxy && auth);
		domainField.setEnabled(proxy && auth);

		passwordLabel.setEnabled(proxy && auth);
		passwordField.setEnabled(proxy && auth);
	}
}
