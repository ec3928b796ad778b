/*
 * Runs the Power Tools, toolbar and welcome features through the real menus and dialogs and checks
 * the static settings they change. The open and choose helpers walk the menu bar by item text,
 * wait for the window the item opens and answer it from the test thread. Tests that start an
 * acquisition wait for the new trace to appear in TraceRegistry by comparing its size with a count
 * taken before Start. These features keep their state in static fields of TraceAcquisition,
 * TraceCalculator, TraceViewport and TraceSettings, so each test puts back what it changed in a
 * finally block, or the tests after it would run with the changed settings.
 */
package au.com.pridero.otdr.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.belcore.TraceAcquisition;
import au.com.pridero.otdr.belcore.TraceAcquisitionTest;
import au.com.pridero.otdr.belcore.TraceCalculator;
import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.dialogs.WelcomeDialog;
import au.com.pridero.otdr.errorreport.TraceExporter;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;
import au.com.pridero.otdr.trace.TimeBase;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J15: the menu bar's Trace > Power Tools items change the next or the running test: accelerate,
 * trace noise, event icons, noise alerts, pause (and Stop ends a test). J14: the toolbar's auto
 * parameters. J3: the welcome dialog.
 */
public class SimulatorOptionsTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	/** Chooses Trace > Power Tools > item from the menu bar and waits for the window it opens. */
	private static Window open(String item, String title) throws Exception
	{
		// Goes through the root pane of the main viewport panel to reach the program's own menu
		// bar.
		MainMenuBar bar = (MainMenuBar) SwingUtilities.getRootPane(TraceViewport.getPanel()).getJMenuBar();
		// Trace's popup is searched for the Power Tools submenu, and that submenu's popup is
		// searched for the item.
		JMenu tools = (JMenu) TestSupport.button(((JMenu) TestSupport.button(bar, "Trace")).getPopupMenu(), "Power Tools");
		TestSupport.press(TestSupport.button(tools.getPopupMenu(), item));
		Window w = TestSupport.waitForWindow(title);
		// Pressing menu items leaves the menu path selected. Clearing it closes the menus before
		// the dialog is used.
		TestSupport.onEdt(MenuSelectionManager.defaultManager()::clearSelectedPath);
		return w;
	}

	private static void choose(String item, String title, String value, String button) throws Exception
	{
		Window w = open(item, title);
		// Each of these dialogs is driven through the first combo box found in it.
		TestSupport.onEdt(() -> TestSupport.find(w, JComboBox.class).setSelectedItem(value));
		TestSupport.clickWhenShown(title, button);
	}

	@Test
	public void accelerateNoiseAndIconsChangeTheNextTest() throws Exception
	{
		Trace trace = null;
		try
		{
			choose("Trace Accelerate", "Edit Trace Accelerate", "Instant", "Set");
			// After choosing Instant the accelerator reads 7.
			assertEquals(7, TraceAcquisition.getAccelerator());
			choose("Trace Noise", "Prevent Trace Noise", "No", "Set");
			assertFalse(TraceCalculator.isDrawNoise());
			choose("Event Icons", "Event Icons", "No", "Close");
			assertFalse(TraceViewport.isShowEventIcons());

			// A 30 s test ends at once, with a flat line and no noise past the fibre's end.
			long begin = System.currentTimeMillis();
			int held = TraceRegistry.getAll().length;
			TraceAcquisitionTest.pressStart();
			trace = TraceAcquisitionTest.awaitTrace(held);
			// With the accelerator set to Instant, a test of the current average time finishes
			// within 10 seconds.
			assertTrue(System.currentTimeMillis() - begin < 10000);
			// The trace still records the full average time as its duration, even though it was
			// computed at once.
			assertEquals(TraceSettings.getAverageTime(), trace.getTimeBase().getDurationSeconds());
			// Noise is off, so the end noise is exactly 0, which is why the tolerance is 0.
			assertEquals(0.0, trace.getEndNoise(), 0);
			int[] data = trace.getData();
			int end = trace.getLastEvent().getPixelWidth();
			// Without noise the samples past the last event are flat. The sample at the B end's
			// pixel width equals the second-to-last sample.
			assertEquals(data[end], data[data.length - 2]);
		}
		finally
		{
			// Set through the field, not a setter, to the value 1 that the other tests expect.
			TraceAcquisition.accelerator = 1;
			TraceCalculator.setDrawNoise(true);
			TraceViewport.setShowEventIcons(true);
			if (trace != null)
				TraceRegistry.remove(trace);
		}
	}

	/** Sets the noise alert thresholds in their dialog with alerts on, then runs a test and returns its alert's text. */
	private static String alertOfTest(double minimum, double maximum, String alert) throws Exception
	{
		Window w = open("Noise Alert", "Trace Noise Alert");
		TestSupport.onEdt(() -> {
			// The maximum spinner is found as the component two places after the minimum spinner
			// in their shared parent.
			JSpinner min = TestSupport.find(w, JSpinner.class);
			min.setValue(minimum);
			((JSpinner) min.getParent().getComponent(min.getParent().getComponentZOrder(min) + 2)).setValue(maximum);
			// The first check box turns alerts on. Without it no alert window would appear.
			TestSupport.find(w, JCheckBox.class).setSelected(true);
		});
		TestSupport.clickWhenShown("Trace Noise Alert", "Set");
		int held = TraceRegistry.getAll().length;
		TraceAcquisitionTest.pressStart();
		Window shown = TestSupport.waitForWindow(alert);
		// The message is read from the option pane before OK closes it.
		String text = TestSupport.find(shown, JOptionPane.class).getMessage().toString();
		TestSupport.clickWhenShown(alert, "OK");
		// Every alert test also produces a trace, so it is removed to keep the registry count
		// right for later tests.
		TraceRegistry.remove(TraceAcquisitionTest.awaitTrace(held));
		return text;
	}

	@Test
	public void noiseAlertsWarnPastEitherThresholdAndNameTheMenuPath() throws Exception
	{
		TimeBase saved = TraceSettings.snapshot();
		// Instant acquisition keeps each of the two runs short.
		TraceAcquisition.accelerator = 7;
		try
		{
			// A 5 ns pulse leaves about 0.1 dB of noise at the end.
			TraceSettings.setPulseWidth(5);
			// A maximum of 0.02 is below the end noise, so the maximum alert fires. A minimum of
			// 1.9 is above it, so the second run fires the minimum alert. Both messages must name
			// the menu path.
			assertTrue(alertOfTest(0.01, 0.02, "Maximum Noise Threshold Exceeded").contains("Trace >>Power Tools >> Noise Alert"));
			assertTrue(alertOfTest(1.9, 2.0, "Minimum Noise Threshold Exceeded").contains("Trace >>Power Tools >> Noise Alert"));

			// Reopened, the dialog shows the values last set.
			Window w = open("Noise Alert", "Trace Noise Alert");
			// Filled on the event thread and read after onEdt returns: the two spinner values,
			// then the check box.
			Object[] shown = new Object[3];
			TestSupport.onEdt(() -> {
				JSpinner min = TestSupport.find(w, JSpinner.class);
				shown[0] = min.getValue();
				shown[1] = ((JSpinner) min.getParent().getComponent(min.getParent().getComponentZOrder(min) + 2)).getValue();
				shown[2] = TestSupport.find(w, JCheckBox.class).isSelected();
			});
			TestSupport.clickWhenShown("Trace Noise Alert", "Set");
			assertEquals("[1.9, 2.0, true]", Arrays.toString(shown));
		}
		finally
		{
			// Turns alerts off again with the thresholds 0.15 and 0, so later tests that run
			// acquisitions raise no alert.
			TraceAcquisition.setNoiseAlerts(false, 0.15, 0);
			TraceAcquisition.accelerator = 1;
			TraceSettings.applySettings(saved);
		}
	}

	/** Lowering the maximum onto the minimum pushes the minimum down, but not below its 0.01 bound. */
	@Test
	public void noiseAlertMinimumStaysWithinItsBound() throws Exception
	{
		Window w = open("Noise Alert", "Trace Noise Alert");
		Object[] shown = new Object[1];
		TestSupport.onEdt(() -> {
			JSpinner min = TestSupport.find(w, JSpinner.class);
			// After the maximum is set to 0.05 as well, the minimum is expected to read 0.01.
			min.setValue(0.05);
			((JSpinner) min.getParent().getComponent(min.getParent().getComponentZOrder(min) + 2)).setValue(0.05);
			shown[0] = min.getValue();
		});
		TestSupport.clickWhenShown("Trace Noise Alert", "Set");
		// Set with the check box left as the dialog showed it, so alerts are switched off again
		// afterwards.
		TraceAcquisition.setNoiseAlerts(false, 0.15, 0);
		assertEquals(0.01, (double) shown[0], 1e-9);
	}

	@Test
	public void pauseHoldsAndStopEndsTheRunningTestWhichRefusesConnecting() throws Exception
	{
		TimeBase saved = TraceSettings.snapshot();
		// A 30 second test runs long enough to be paused and resumed while it runs.
		TraceSettings.setAverageTime(30);
		int held = TraceRegistry.getAll().length;
		Window frame = null;
		Trace trace = null;
		try
		{
			// The trace is registered while the acquisition runs, so the count going up shows the
			// test has started. The wait gives up after 400 tries of 50 ms.
			TraceAcquisitionTest.pressStart();
			for (int i = 0; i < 400 && TraceRegistry.getAll().length == held; i++)
				Thread.sleep(50);
			frame = open("Pause Trace", "Pause Trace");
			// The 1.5 second wait lets the pause take effect before progress is read. Progress
			// that has not moved 2.5 seconds later shows the test is held.
			TestSupport.press(TestSupport.button(frame, "Pause"));
			Thread.sleep(1500);
			int progress = TraceAcquisition.getProgress();
			Thread.sleep(2500);
			assertEquals(progress, TraceAcquisition.getProgress());

			JTree tree = TestSupport.find(TraceViewport.getPanel().getFibreTree(), JTree.class);
			// Row 1 of the fibre tree is selected, then double-clicked (click count 2) to connect
			// it, which is refused with Operation Not Permitted while the test runs.
			TestSupport.onEdt(() -> tree.setSelectionRow(1));
			// Dispatched later on the event thread because the refusal opens a modal dialog, which
			// clickWhenShown then answers from the test thread.
			SwingUtilities.invokeLater(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1)));
			TestSupport.clickWhenShown("Operation Not Permitted", "OK");

			TestSupport.press(TestSupport.button(frame, "Resume"));
			Thread.sleep(2500);
			// After Resume, progress moves on again within 2.5 seconds.
			assertTrue(TraceAcquisition.getProgress() > progress);
			// Pressing the start control during a test stops it early, so the finished trace lasts
			// under 30 seconds.
			TraceAcquisitionTest.pressStart();
			trace = TraceAcquisitionTest.awaitTrace(held);
			assertTrue(trace.getTimeBase().getDurationSeconds() < 30);
		}
		finally
		{
			if (frame != null)
				frame.dispose();
			// Unpausing comes before cancel, so a held acquisition does not stay held. If no trace
			// was captured, the cleanup waits for it so it can still be removed.
			TraceAcquisition.setPaused(false);
			TraceAcquisition.cancel();
			TraceRegistry.remove(trace != null ? trace : TraceAcquisitionTest.awaitTrace(held));
			TraceSettings.applySettings(saved);
		}
	}

	@Test
	public void autoParametersFitTheConnectedFibre() throws Exception
	{
		TimeBase saved = TraceSettings.snapshot();
		AbstractButton auto = null;
		// Finds the toolbar button by its tooltip. String.valueOf turns a missing tooltip into
		// "null", so buttons without one are skipped and not dereferenced.
		for (Component c : TestSupport.find(SwingUtilities.getRootPane(TraceViewport.getPanel()), MainToolBar.class).getComponents())
			if (String.valueOf(((JComponent) c).getToolTipText()).startsWith("Auto set"))
				auto = (AbstractButton) c;
		VirtualFibre demo = VirtualFibreRegistry.find("Demo Cable", "Demo Fibre 01");
		VirtualFibre pon = VirtualFibreRegistry.find("Splitter Cable", "PON Fibre 01");
		try
		{
			// 15 km: the range above 1.5 times the length; 16 s rounded down to 15, raised to 20.
			VirtualFibreRegistry.setCurrent(demo, UserPaths.aEnd);
			TestSupport.onEdt(auto::doClick);
			// For the 15 km demo fibre, 1.5 times the length is 22500 m, and the range chosen is
			// 25000.
			assertEquals(25000, TraceSettings.getRangeMetres());
			assertEquals(20, TraceSettings.getAverageTime());
			assertEquals(demo.getRefractiveIndex(), TraceSettings.getIndexOfRefraction(), 0);
			// The pulse width chosen must be one of the options offered for the new range in the
			// current pulse mode.
			assertTrue(Arrays.asList(UiUtils.getPulseWidthOptions(25000, TraceSettings.getPulseMode())).contains("" + TraceSettings.getPulseWidth()));

			// The splitter fibre's B end by double-click, no tail chosen: 5.55 km.
			VirtualFibreRegistry.select(pon);
			// Two selections of the same fibre act as a double-click and connect its B end.
			VirtualFibreRegistry.select(pon);
			// A range far too large is set first, so the assertion proves that Auto brings it back
			// to 25000.
			TraceSettings.setRangeMetres(300000);
			TestSupport.onEdt(auto::doClick);
			assertEquals(25000, TraceSettings.getRangeMetres());
		}
		finally
		{
			TraceSettings.applySettings(saved);
			// Reconnects the trial fibre at the A end, the connection the other tests start from,
			// and refreshes the tool panel so it shows the restored settings.
			VirtualFibreRegistry.setCurrent(VirtualFibreRegistry.find("Trial License Cable", "Trial License Fiber 01"), UserPaths.aEnd);
			TestSupport.onEdt(TraceViewport.getPanel().getPlot().getToolPanel()::refresh);
		}
	}

	@Test
	public void welcomeConnectsTheTrialFibreAndSavesDontShowAgain() throws Exception
	{
		TimeBase saved = TraceSettings.snapshot();
		try
		{
			// Clears the connected fibre so the welcome dialog's connection can be seen.
			VirtualFibreRegistry.reset();
			// Values unlike the ones the dialog sets, so the assertions show that the dialog
			// changed them to 25000 and 50.
			TraceSettings.setRangeMetres(125000);
			TraceSettings.setPulseWidth(500);
			// Shown later on the event thread because the welcome dialog may be modal and would
			// block the test thread.
			SwingUtilities.invokeLater(() -> new WelcomeDialog().setVisible(true));
			Window w = TestSupport.waitForWindow("Welcome");
			TestSupport.onEdt(TestSupport.button(w, "Don't Show Welcome Message on Start-Up.")::doClick);
			TestSupport.clickWhenShown("Welcome", "Lets Begin");

			assertTrue(VirtualFibreRegistry.isConnectedAtA(VirtualFibreRegistry.find("Trial License Cable", "Trial License Fiber 01")));
			assertEquals(25000, TraceSettings.getRangeMetres());
			assertEquals(50, TraceSettings.getPulseWidth());
			Properties stored = new Properties();
			// Reads the saved properties file from disk, which shows the choice was written there
			// and not only kept in memory.
			try (InputStream in = new FileInputStream(UserPaths.systemPropertiesFile))
			{
				stored.loadFromXML(in);
			}
			assertEquals("false", stored.getProperty("DisplayWelcome"));
		}
		finally
		{
			// Turns the welcome back on and saves it, so the stored file is as it was for later
			// runs.
			Main.properties.setProperty("DisplayWelcome", "true");
			TraceExporter.saveProperties(Main.properties);
			TraceSettings.applySettings(saved);
		}
	}
}
