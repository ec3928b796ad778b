/*
 * Presents a modal form for license number, registered email and password, and gates its display
 * behind a separate modal EULA dialog that is rebuilt on every request to show it. Its
 * package-private fields are the state shared with the listeners. SubmitListener reads the three
 * input fields and writes derived strings back, EulaCheckBoxListener reads the checkbox, and
 * EulaAcceptListener sets the acceptance flag. Construction only builds the form. setVisible(true)
 * first shows the EULA, blocks until it is hidden, then shows the form only if the flag was set,
 * while hiding skips the EULA entirely.
 */
package au.com.pridero.otdr.licensing;

import au.com.pridero.otdr.belcore.UiUtils;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.net.URL;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public final class RegisterLicenseDialog extends JDialog
{
	private JMenuItem guideMenuItem;
	private JMenuItem proxyMenuItem;
	private JMenu proxyMenu;
	private JMenu helpMenu;
	private JMenuBar menuBar;
	private JPanel contentPanel;
	private JLabel titleLabel;
	private JLabel descriptionLabel;
	/**
	 * Read directly by SubmitListener when the submit button fires.
	 */
	JTextField licenseField;
	JTextField emailField;
	JPasswordField passwordField;
	private JLabel licenseLabel;
	private JLabel emailLabel;
	private JLabel passwordLabel;
	private JButton submitButton;
	private JButton cancelButton;
	/**
	 * Filled by SubmitListener on each submit: the license number and email as typed, plus
	 * TraceExporter-encrypted forms of the password, the user.name property, the COMPUTERNAME or
	 * USER environment value and the machine id. All of these are sent to the licensing service.
	 */
	String licenseNumber;
	String email;
	String passwordHash;
	String computerName;
	String userName;
	String hardwareId;
	/**
	 * Created inside setVisible(true), so it stays null until the EULA has been shown once;
	 * EulaCheckBoxListener reads its state.
	 */
	JCheckBox eulaCheckBox;
	/**
	 * Set true only by EulaAcceptListener; setVisible(true) reads it after the EULA closes to
	 * decide whether the form appears.
	 */
	boolean eulaAccepted = false;
	
	/**
	 * Builds the form and attaches the menu bar but does not show anything; showing goes through
	 * the overridden setVisible.
	 */
	public RegisterLicenseDialog()
	{
		super();
		initComponents();
		setJMenuBar(menuBar);
		// pack must come after setJMenuBar so the menu bar's height is part of the size that
		// setVisible later uses to centre the window.
		pack();
	}

	/**
	 * Creates every form widget, wires the buttons and menu items to their listeners, and lays out
	 * contentPanel with GroupLayout as a title, a description, three label and field rows, then a
	 * button row.
	 */
	private void initComponents()
	{
		contentPanel = new JPanel();
		titleLabel = new JLabel();
		descriptionLabel = new JLabel("<html><body><tr><td>This facility provides access to the on-line registration procedure for "
		  + "the Fibreline Labs OTDR Emulator. Enter your license details in the section below and click submit."
		  + " You must be connected to the Internet for the registration to be processed. If you have a web "
		  + "proxy enter the details in the Proxy tab or read the help guide for further instruction</td></tr></body></html>");
		licenseLabel = new JLabel();
		emailLabel = new JLabel();
		passwordLabel = new JLabel();
		licenseField = new JTextField();
		emailField = new JTextField();
		passwordField = new JPasswordField();
		submitButton = new JButton();
		cancelButton = new JButton();
		menuBar = new JMenuBar();
		proxyMenu = new JMenu();
		proxyMenuItem = new JMenuItem();
		helpMenu = new JMenu();
		guideMenuItem = new JMenuItem();

		//======== this ========
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Fibreline Labs Register License");
		setIconImage(UiUtils.loadIcon());
		
		// Application modality makes the caller's setVisible(true) block until this form is hidden
		// or disposed.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setResizable(false);

		// The notice runs first on the close control, then the DISPOSE_ON_CLOSE operation set
		// above disposes the dialog.
		this.addWindowListener(new CloseRegistrationListener(this));

		//======== contentPanel ========

		//---- titleLabel ----
		titleLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setText("Fibreline Labs OTDR Emulator Registration");

		//---- licenseLabel ----
		licenseLabel.setText("Ener License No:");

		//---- emailLabel ----
		emailLabel.setText("Enter Registered Email:");

		//---- passwordLabel ----
		passwordLabel.setText("Enter Password:");

		//---- submitButton ----
		submitButton.setText("Submit License");
		// The listener reads this dialog's fields and writes derived values back into it; some
		// outcomes end the whole process.
		submitButton.addActionListener(new SubmitListener(this));

		//---- cancelButton ----
		cancelButton.setText("Cancel and Continue Trial");
		// Goes through the overridden setVisible(false), which hides the form without touching the
		// EULA.
		cancelButton.addActionListener(new CancelTrialListener(this));

		// Labels share one non-resizable column as wide as the largest preferred label width, with
		// the email label asking for 126 px, and the fields take the remaining width; the
		// description is fixed at 343 px wide.
		GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
		contentPanel.setLayout(contentPanelLayout);
		contentPanelLayout.setHorizontalGroup(
			contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(contentPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(descriptionLabel, GroupLayout.PREFERRED_SIZE, 343, GroupLayout.PREFERRED_SIZE)
						.addGroup(GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
							.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addGroup(contentPanelLayout.createSequentialGroup()
									.addGap(33, 33, 33)
									.addComponent(cancelButton)
									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(submitButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addGroup(contentPanelLayout.createSequentialGroup()
									.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
										.addComponent(licenseLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(emailLabel, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
										.addComponent(passwordLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
									.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
									.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(licenseField)
										.addComponent(emailField)
										.addComponent(passwordField))))
							.addGap(8, 8, 8)))
					.addContainerGap())
		);
		// Vertically the title is fixed at 25 px and the description at 145 px, each label and
		// field row follows, and the closing gap may grow.
		contentPanelLayout.setVerticalGroup(
			contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(contentPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(descriptionLabel, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(licenseLabel)
						.addComponent(licenseField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(emailLabel)
						.addComponent(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(passwordLabel)
						.addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(submitButton)
						.addComponent(cancelButton))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		//======== proxyMenu ========
		{
			proxyMenu.setText("Proxy Settings");

			//---- proxyMenuItem ----
			proxyMenuItem.setText("Set Proxy Settings");
			// Each selection builds and opens a new proxy settings dialog.
			proxyMenuItem.addActionListener(new ProxySettingsListener());
			proxyMenu.add(proxyMenuItem);
		}
		menuBar.add(proxyMenu);

		//======== helpMenu ========
		{
			helpMenu.setText("Licensing Help");

			//---- guideMenuItem ----
			guideMenuItem.setText("Licensing Guide");
			// Opens the licensing guide in the system browser.
			guideMenuItem.addActionListener(new LicensingGuideListener());
			helpMenu.add(guideMenuItem);
		}
		menuBar.add(helpMenu);

		// The content pane holds only contentPanel at its preferred size in both directions, so
		// the window size follows the panel's layout.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		);
	}
	
	/**
	 * Showing is a two-stage, blocking sequence. If the user ticks the box and presses Accept, the
	 * flag becomes true, the EULA hides and the form appears. If the user presses Continue Trial
	 * and confirms Yes, the flag is unchanged and the form stays hidden. If the user closes the
	 * EULA window, the process exits.
	 */
	@Override
    public final void setVisible(boolean visible)
    {
		// Hiding bypasses the EULA, so CancelTrialListener can dismiss the form with one call.
		if (!visible)
		{
			super.setVisible(false);
			return;
		}
    	
    	// Width and height come from the pack in the constructor, so the form is centred before it
    	// is shown.
    	this.setLocation(UiUtils.getCenteredPosition(getWidth(), getHeight()));
    	
		// A fresh EULA dialog, checkbox and set of listeners are built on every show; only the
		// acceptance flag persists between showings.
		final JDialog dialog = new JDialog();
		dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setResizable(false);
		dialog.setIconImage(UiUtils.loadIcon());
		
		JButton continueButton = new JButton("Continue Trial");
		final JButton acceptButton = new JButton("Accept");
		
		dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setTitle("Fibreline Labs OTDR Emulator - EULA");
		// Closing the EULA by its window control ends the process with status 0 instead of
		// returning to the caller.
		dialog.addWindowListener(new ExitOnCloseListener());

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		// The panel is fixed at 600 by 550. Its items' preferred widths are close to that, so
		// FlowLayout puts each on its own row, and only the two buttons share the last row.
		panel.setPreferredSize(new Dimension(600, 550));
		
		// Add the icon label
		ClassLoader thisLoader = getClass().getClassLoader();
		// Both images are resolved from the classpath root through the class loader; the EULA text
		// itself is displayed as an image.
		URL iconUrl = thisLoader.getResource("au/com/pridero/otdr/gui/images/VG_Icon.gif");
		ImageIcon iconImage = new ImageIcon(iconUrl);
		
		JLabel iconLabel = new JLabel(iconImage, SwingConstants.CENTER);
		iconLabel.setPreferredSize(new Dimension(350, 55));
		panel.add(iconLabel);
		
		JLabel productLabel = new JLabel("Fibreline Labs OTDR Emulator", SwingConstants.CENTER);
		productLabel.setFont(new Font("Arail", Font.BOLD, 16));
		productLabel.setPreferredSize(new Dimension(590, 18));
		panel.add(productLabel);
		
		JLabel eulaTitleLabel = new JLabel("End User Agreement License (EULA)", SwingConstants.CENTER);
		eulaTitleLabel.setFont(new Font("Arail", Font.BOLD, 14));
		eulaTitleLabel.setPreferredSize(new Dimension(590, 18));
		panel.add(eulaTitleLabel);

		URL urlEula = thisLoader.getResource("au/com/pridero/otdr/gui/images/EULA.gif");
		ImageIcon eulaImage = new ImageIcon(urlEula);
		JLabel eulaLabel = new JLabel(eulaImage, SwingConstants.CENTER);
		// The EULA image scrolls vertically only, so any part wider than the 575 px view is cut
		// off.
		JScrollPane eulaScrollPane = new JScrollPane(eulaLabel);
		eulaScrollPane.setPreferredSize(new Dimension(575, 350));
		eulaScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		eulaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		panel.add(eulaScrollPane);
		
		acceptButton.addActionListener(new EulaAcceptListener(this, dialog));
		// Accept starts disabled and is toggled by the checkbox listener, so the flag can only be
		// set after the box is ticked.
		acceptButton.setEnabled(false);
		
		// On a confirmed Yes this hides the EULA without setting the flag, so the form is not
		// shown.
		continueButton.addActionListener(new EulaDeclineListener(dialog));
		
		eulaCheckBox = new JCheckBox("I have read and understand the EULA conditions");
		eulaCheckBox.setPreferredSize(new Dimension(590, 15));
		eulaCheckBox.addActionListener(new EulaCheckBoxListener(this, acceptButton));
		panel.add(eulaCheckBox);
		
		panel.add(acceptButton);
		panel.add(continueButton);
		dialog.add(panel);
		
		// pack sizes the EULA dialog from the 600 by 550 panel, which the centring below needs.
		dialog.pack();
	
		dialog.setLocation(UiUtils.getCenteredPosition(dialog.getWidth(), dialog.getHeight()));
		// Blocks here because the dialog is application modal, until an accept or a confirmed
		// decline hides it.
		dialog.setVisible(true);
		dialog.repaint();
		
		// Shows the form only if the EULA was accepted; when shown it blocks again until the form
		// is hidden, otherwise the call returns at once.
		super.setVisible(eulaAccepted);
    }
}
