/*
 * Builds the main menu bar and routes every item through one listener. addItem registers the bar
 * itself as each item's ActionListener, so actionPerformed identifies an item only by its text;
 * renaming an item means changing the matching case label too. Power Tools windows are made lazily
 * and cached by that text.
 */
package au.com.pridero.otdr.display;

import au.com.pridero.otdr.dialogs.InsertionLossMetersDialog;
import au.com.pridero.otdr.dialogs.ProxySettingsDialog;
import au.com.pridero.otdr.dialogs.SlideShowFrame;
import au.com.pridero.otdr.licensing.RegisterLicenseDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The main window's menu bar. The Power Tools dialogs are made once and shown again, so they keep
 * their state; every other item opens a new instance of its dialog. The command of an item is its
 * text.
 */
final class MainMenuBar extends JMenuBar implements ActionListener {
	private static final int PRESENTATIONS = 7;
	/**
	 * Keyed by item text; an entry is added on the first click of a Power Tools item and then
	 * shown again on later clicks.
	 */
	private final Map<String, Window> powerTools = new HashMap<String, Window>();

	public MainMenuBar() {
		JMenu trace = new JMenu("Trace");
		// Within the constructor, this local menu shadows the powerTools field of the same name.
		JMenu powerTools = new JMenu("Power Tools");
		addItem(powerTools, "Noise Alert");
		addItem(powerTools, "Trace Accelerate");
		addItem(powerTools, "Event Icons");
		addItem(powerTools, "Trace Noise");
		addItem(powerTools, "Pause Trace");
		trace.add(powerTools);
		add(trace);

		JMenu tools = new JMenu("Tools");
		addItem(tools, "Insertion Loss Meters");
		add(tools);

		JMenu network = new JMenu("Network");
		addItem(network, "Proxy Settings");
		add(network);

		JMenu licence = new JMenu("Licence");
		addItem(licence, "Register License");
		add(licence);

		JMenu help = new JMenu("Help");
		JMenu training = new JMenu("Training");
		// Adds items "Presentation 1" to "Presentation 7"; actionPerformed turns the number back
		// into a slide show index.
		for (int i = 1; i <= PRESENTATIONS; i++) {
			addItem(training, "Presentation " + i);
		}
		help.add(training);
		addItem(help, "About");
		add(help);
	}

	private void addItem(JMenu menu, String text) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(this);
		menu.add(item);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.startsWith("Presentation ")) {
			// The prefix "Presentation " is 13 characters, so "Presentation 3" yields 3, and
			// subtracting 1 gives the zero-based index 2.
			new SlideShowFrame(Integer.parseInt(command.substring(13)) - 1).setVisible(true);
			return;
		}
		// A command with no matching case, such as "Insertion" text changed elsewhere, falls
		// through and does nothing.
		switch (command) {
		case "Noise Alert":
			powerTools.computeIfAbsent(command, c -> new NoiseAlertDialog()).setVisible(true);
			break;
		case "Trace Accelerate":
			powerTools.computeIfAbsent(command, c -> new AccelerateDialog()).setVisible(true);
			break;
		case "Event Icons":
			powerTools.computeIfAbsent(command, c -> new EventIconsDialog()).setVisible(true);
			break;
		case "Trace Noise":
			powerTools.computeIfAbsent(command, c -> new TraceNoiseDialog()).setVisible(true);
			break;
		case "Pause Trace":
			powerTools.computeIfAbsent(command, c -> new PauseTraceFrame()).setVisible(true);
			break;
		case "Insertion Loss Meters":
			new InsertionLossMetersDialog().setVisible(true);
			break;
		case "Proxy Settings":
			new ProxySettingsDialog().setVisible(true);
			break;
		case "Register License":
			new RegisterLicenseDialog().setVisible(true);
			break;
		case "About":
			new AboutDialog().setVisible(true);
			break;
		}
	}
}
