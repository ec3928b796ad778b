/*
 * Builds the modal start-up greeting and, while constructing, prepares the main view for a first
 * trace. The constructor selects the trial fibre as the current virtual fibre at the a-end, sets
 * the trace range and pulse width, then refreshes the tool panel, viewport bounds and plot before
 * building any widgets. The Begin button hands off to WelcomeStartListener, which records the
 * checkbox choice and hides the dialog. Creating the dialog therefore changes the application
 * state even if it is never shown.
 */
package au.com.pridero.otdr.dialogs;

import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public final class WelcomeDialog extends JDialog
{
	private JButton beginButton;
	private JLabel welcomeText;
	private JLabel titleLabel;
	private JPanel contentPanel;
	JCheckBox dontShowAgainBox;

	public WelcomeDialog()
	{
		// The cable and fibre names must match an entry known to VirtualFibreRegistry for the
		// lookup to find the trial fibre.
		VirtualFibreRegistry.setCurrent(VirtualFibreRegistry.find("Trial License Cable", "Trial License Fiber 01"), UserPaths.aEnd);
		// The sample count of 25000 and the range of 50 are set before the control panel refresh and
		// bounds refresh, so the redraw uses them.
		TraceSettings.setRangeMetres(25000);
		TraceSettings.setPulseWidth(50);
		// These refreshes run only after the settings calls above, so the tool panel, bounds and
		// repaint all reflect the new values.
		TraceViewport.getPanel().getPlot().getToolPanel().refresh();
		TraceViewport.refreshBounds();
		TraceViewport.getPanel().repaint();

		// Widgets are built after the view update, so the dialog does not depend on them being
		// present.
		initComponents();
	}

	private void initComponents()
	{
		contentPanel = new JPanel();
		titleLabel = new JLabel();
		welcomeText = new JLabel();
		dontShowAgainBox = new JCheckBox();
		beginButton = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Welcome: Acme Optics OTDR Emulator");
		setIconImage(UiUtils.loadIcon());
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setResizable(false);

		// The panel, title and checkbox share a white background so they blend into one area.
		contentPanel.setBackground(new Color(255, 255, 255));

		titleLabel.setBackground(new Color(255, 255, 255));
		titleLabel.setFont(new Font("Tahoma", 1, 14));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setText("Acme Optics OTDR Emulator");

		welcomeText.setText("<html><body><tr><td>Welcome to the Acme Optics OTDR Emulator. So you can get started straight away we have connected to a Test Fiber: Trial License Fiber 01. Virtual Fibers are on the top left hand window.</td></tr><tr><td>All you have to do to take your first trace is click the Start Test button on the top right of the application.</td></tr><tr><td>The Acme Optics OTDR Emulator is feature packed, we assume that for now you are keen to take your first trace but we encourage you to read through the Help guide to get a full understandng of the features that are avaliable.</td></tr><tr><td>Welcome and thank you for selecting Acme Optics to assist along your way to becoming an expert optic fiber network engineer and OTDR Operator.</td></tr></body></html>");

		dontShowAgainBox.setBackground(new Color(255, 255, 255));
		dontShowAgainBox.setText("Don't Show Welcome Message on Start-Up.");

		beginButton.setText("Lets Begin");
		// The checkbox is package-private so this listener can read it when Begin is pressed.
		beginButton.addActionListener(new WelcomeStartListener(this));

		GroupLayout contentPanelLayout;
		contentPanelLayout = new GroupLayout(contentPanel);
		contentPanel.setLayout(contentPanelLayout);
		// Title, text and checkbox are fixed at 541 wide; a zero-minimum gap that can grow without
		// limit pushes the 120-wide Begin button to the right edge.
		contentPanelLayout.setHorizontalGroup(
			contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(contentPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 541, GroupLayout.PREFERRED_SIZE)
					.addComponent(welcomeText, GroupLayout.PREFERRED_SIZE, 541, GroupLayout.PREFERRED_SIZE)
					.addComponent(dontShowAgainBox, GroupLayout.PREFERRED_SIZE, 541, GroupLayout.PREFERRED_SIZE)
					.addGroup(GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addComponent(beginButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap())
		);
		// The welcome text prefers 208 pixels of height and may stretch, while the title is fixed
		// at 26.
		contentPanelLayout.setVerticalGroup(
			contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(contentPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(welcomeText, GroupLayout.DEFAULT_SIZE, 208, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(dontShowAgainBox)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(beginButton)
				.addContainerGap())
		);

		GroupLayout layout;
		layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The content pane holds the panel at its preferred size, which together with
		// setResizable(false) fixes the window size after pack.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		);

		pack();
	}

	@Override
	public final void setVisible(boolean visible)
	{
		if (visible)
		{
			// A null argument centres the dialog on the screen whenever it is shown.
			setLocationRelativeTo(null);
		}

		super.setVisible(visible);
	}
}
