package au.com.pridero.otdr.ui.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.belcore.TraceAcquisition;
import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;
import au.com.pridero.otdr.trace.TimeBase;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J18-J22 on two traces taken on the trial fibre at 1310 and 1550 nm (the latter at IOR 1.6, the
 * fibre's being 1.4677): the trace tree's menu, the
 * event table, the dB offset, smoothing and adjust dialogs.
 */
public class TraceTreeTest
{
	private static Trace t1310;
	private static Trace t1550;

	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
		t1310 = takeTrace(1310, 1.475);
		t1550 = takeTrace(1550, 1.6);
	}

	@AfterClass
	public static void finish() throws Exception
	{
		TestSupport.onEdt(() -> tree().removeTraces(Arrays.stream(TraceRegistry.getAll())
			.filter(t -> !TestSupport.STORED_TRACE.equals(t.getFileName())).toArray(Trace[]::new)));
	}

	/** Presses Start Test with a one-second averaging time at the wavelength and IOR, as J13 does. */
	private static Trace takeTrace(int wavelength, double ior) throws Exception
	{
		TimeBase saved = TraceSettings.snapshot();
		List<Trace> before = Arrays.asList(TraceRegistry.getAll());
		TraceSettings.setWavelength(wavelength);
		TraceSettings.setAverageTime(1);
		TraceSettings.setIndexOfRefraction(ior);
		TestSupport.onEdt(TraceViewport.getPanel().getPlot().getToolPanel().startButton::doClick);
		Trace taken = null;
		for (int i = 0; i < 400 && (taken == null || TraceAcquisition.isRunning()); i++)
		{
			Thread.sleep(50);
			for (Trace t : TraceRegistry.getAll())
				if (!before.contains(t))
					taken = t;
		}
		TestSupport.onEdt(() -> {
			TraceSettings.applySettings(saved);
			TraceViewport.getPanel().getPlot().getToolPanel().refresh();
		});
		assertNotNull(taken);
		return taken;
	}

	private static TraceTreePanel tree()
	{
		return TraceViewport.getPanel().getInfo();
	}

	/** Selects the traces' rows in the tree and right-clicks the first one. */
	private static TraceContextMenu menu(Trace... traces) throws Exception
	{
		TestSupport.onEdt(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree().tree.getModel().getRoot();
			tree().tree.clearSelection();
			for (DefaultMutableTreeNode n = root; n != null; n = n.getNextNode())
				if (Arrays.asList(traces).contains(n.getUserObject()))
					tree().tree.addSelectionPath(new TreePath(n.getPath()));
			Rectangle row = tree().tree.getPathBounds(tree().tree.getSelectionPath());
			tree().tree.dispatchEvent(new MouseEvent(tree().tree, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 5, row.y + 5, 1, false, MouseEvent.BUTTON3));
		});
		return (TraceContextMenu) GraphTest.shown(TraceContextMenu.class::isInstance);
	}

	/** The item of that text in the menu or its submenus. */
	private static JMenuItem item(MenuElement menu, String text)
	{
		for (MenuElement e : menu.getSubElements())
		{
			if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
				return (JMenuItem) e;
			JMenuItem found = item(e, text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Right-clicks the traces and clicks the menu item; later, when it opens a modal dialog. */
	private static void choose(String text, boolean later, Trace... traces) throws Exception
	{
		TraceContextMenu menu = menu(traces);
		JMenuItem item = item(menu, text);
		assertNotNull(text, item);
		TestSupport.onEdt(() -> menu.setVisible(false));
		if (later)
			TestSupport.press(item);
		else
			TestSupport.onEdt(item::doClick);
	}

	private static void show(Trace t) throws Exception
	{
		TestSupport.onEdt(() -> {
			if (!t.isDisplayed())
				t.setDisplayed(true);
		});
	}

	private static Trace reread(Trace t) throws Exception
	{
		return Main.traceStore.loadTrace(UserPaths.tracesDir + t.getFileName(), false);
	}

	@Test
	public void treeShowsHidesAndStylesTraces() throws Exception
	{
		// Double-click toggles display.
		for (boolean shown : new boolean[] {false, true})
		{
			menu(t1550).setVisible(false);
			TestSupport.onEdt(() -> tree().tree.dispatchEvent(new MouseEvent(tree().tree, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false, MouseEvent.BUTTON1)));
			assertEquals(shown, t1550.isDisplayed());
		}
		show(t1310);
		TestSupport.onEdt(() -> t1550.setSelected(true));
		choose("Make Primary", false, t1310);
		assertTrue(t1310.isSelected() && !t1550.isSelected());
		choose("Selected Trace/s Bold", false, t1550);
		choose("Flip Trace/s", false, t1550);
		assertTrue(t1550.isHighlighted() && t1550.isFlipped());
		choose("Selected Trace/s Clear Bold", false, t1550);
		choose("Clear Flip", false, t1550);
		assertFalse(t1550.isHighlighted() || t1550.isFlipped());

		// Aligned at cursor A, the 1550 nm trace is drawn shifted to meet the primary there.
		choose("From A Cursor", false, t1550);
		assertNotEquals(0.0, t1550.getCursorShift(), 0.0);
		choose("Clear Align To Primary", false, t1550);
		assertEquals(0.0, t1550.getCursorShift(), 0.0);

		choose("Adjust Km's Offset", false, t1550);
		Window offset = TestSupport.waitForWindow("Trace KM Offset");
		TestSupport.onEdt(((AbstractButton) GraphTest.find(offset, c -> c instanceof AbstractButton && ((AbstractButton) c).getText().contains("Right")))::doClick);
		assertEquals(-1000, t1550.getSlideOffset());
		TestSupport.onEdt(TestSupport.button(offset, "Reset All Offsets")::doClick);
		assertEquals(0, t1550.getSlideOffset());
		// Flipped, the fibre's end, 4323 m x 1.6 / 1.4677 along the trace, moves to 0 km.
		choose("Flip Trace/s", false, t1550);
		TestSupport.onEdt(TestSupport.button(offset, "Align Trace End to 0Kms")::doClick);
		assertEquals(t1550.getTimeBase().getRangeMetres() - 4323 * 1.6 / 1.4677, t1550.getShiftOffset(), 1);
		TestSupport.onEdt(TestSupport.button(offset, "Reset All Offsets")::doClick);
		choose("Clear Flip", false, t1550);
		TestSupport.clickWhenShown("Trace KM Offset", "Done");

		choose("Change Trace Color", true, t1550);
		Window chooser = TestSupport.waitForWindow("Select New Trace Color");
		TestSupport.onEdt(() -> TestSupport.find(chooser, JColorChooser.class).setColor(Color.MAGENTA));
		TestSupport.clickWhenShown("Select New Trace Color", "OK");
		TestSupport.onEdt(() -> { });
		assertEquals(Color.MAGENTA, t1550.getColour());
		// Hiding writes the change back to the trace's file.
		choose("Hide Selected Trace/s", false, t1550);
		// Hiding it again keeps the file.
		choose("Hide Selected Trace/s", false, t1550);
		assertEquals(Color.MAGENTA, reread(t1550).getColour());
	}

	@Test
	public void renameAndDescriptionAreWrittenBack() throws Exception
	{
		TestSupport.onEdt(() -> t1550.setDisplayed(false));
		// An empty title is refused.
		choose("Rename Trace", true, t1550);
		answerInput("");
		TestSupport.clickWhenShown("Trace Title Invalid", "OK");
		TestSupport.onEdt(() -> { });
		assertEquals(t1550.getLabel(), reread(t1550).getLabel());

		// Renaming a shown trace leaves the count of shown traces alone.
		show(t1310);
		Field shown = Trace.class.getDeclaredField("displayedCount");
		shown.setAccessible(true);
		Object count = shown.get(null);
		choose("Rename Trace", true, t1310);
		answerInput("Renamed 1310");
		TestSupport.onEdt(() -> { });
		assertEquals("Renamed 1310", t1310.getLabel());
		assertEquals(count, shown.get(null));

		choose("Rename Trace", true, t1550);
		answerInput("Renamed 1550");
		choose("Add/Edit Trace Description", true, t1550);
		Window dd = TestSupport.waitForWindow("Add Trace Description");
		TestSupport.onEdt(() -> TestSupport.find(dd, JTextArea.class).setText("line one\nline two"));
		TestSupport.clickWhenShown("Add Trace Description", "Done");
		TestSupport.onEdt(() -> { });

		Trace back = reread(t1550);
		assertEquals("Renamed 1550", back.getLabel());
		assertEquals("line one\\nline two", back.getDescription());
	}

	/** A hidden trace aligned at cursor A flips; a trace whose file cannot be read stays hidden. */
	@Test
	public void hiddenTracesFlipAndUnreadableOnesStayHidden() throws Exception
	{
		show(t1310);
		TestSupport.onEdt(() -> {
			t1310.setSelected(true);
			t1550.setDisplayed(false);
		});
		choose("From A Cursor", false, t1550);
		choose("Flip Trace/s", false, t1550);
		choose("Clear Flip", false, t1550);
		choose("Clear Align To Primary", false, t1550);

		Trace lost = new Trace("no-such-file", "", "Lost", TraceSettings.snapshot(), t1310.getFibre(), 0, 0, Color.BLACK, UserPaths.aEnd, -1);
		TestSupport.onEdt(() -> lost.setDisplayed(true));
		assertFalse(lost.isDisplayed());
	}

	private static void answerInput(String text) throws Exception
	{
		Window input = TestSupport.waitForWindow("Input");
		TestSupport.onEdt(() -> TestSupport.find(input, JTextField.class).setText(text));
		TestSupport.clickWhenShown("Input", "OK");
	}

	@Test
	public void connectApplyAndDelete() throws Exception
	{
		choose("Connect To B End", false, t1550);
		assertEquals(UserPaths.bEnd, VirtualFibreRegistry.getMode());
		choose("Connect To A End", false, t1550);
		assertEquals(UserPaths.aEnd, VirtualFibreRegistry.getMode());
		assertTrue(VirtualFibreRegistry.getCurrent() == VirtualFibreRegistry.find("Trial License Cable", "Trial License Fiber 01"));

		TimeBase saved = TraceSettings.snapshot();
		choose("Apply Trace Parameters", false, t1550);
		assertEquals(1550, TraceSettings.getWavelength());
		TestSupport.onEdt(() -> TraceSettings.applySettings(saved));

		Trace extra = GraphTest.knownTrace("Extra", 1310, 0);
		File file = new File(UserPaths.tracesDir + extra.getFileName());
		assertTrue(file.isFile());
		choose("Delete Selected Trace/s", true, extra);
		TestSupport.clickWhenShown("Delete Trace", "Yes");
		TestSupport.onEdt(() -> { });
		assertFalse(file.exists() || Arrays.asList(TraceRegistry.getAll()).contains(extra));
	}

	/** J19: a row per event with its type, position, span and event loss at 1550 nm; Close. */
	@Test
	public void eventTableListsTheEventsAtTheTraceWavelength() throws Exception
	{
		choose("Show Event Table", false, t1550);
		Window frame = TestSupport.waitForWindow("Trace Event Table");
		JTable table = TestSupport.find(frame, JTable.class);
		// The trial fibre: 1500 m at 0.21 dB/km, a 0.35 dB connector, 30 m more, a 0.1 dB splice.
		Object[][] rows = {{"Reflective Event", 1500, "0.315 / 0.21", "0.35 dB"}, {"NonReflective Event", 1530, "0.006 / 0.21", "0.1 dB"}};
		assertEquals(rows.length, table.getRowCount());
		for (int row = 0; row < rows.length; row++)
			for (int col = 0; col < 4; col++)
				assertEquals(rows[row][col], table.getValueAt(row, col));
		TestSupport.clickWhenShown("Trace Event Table", "Close");
		assertFalse(frame.isShowing());
	}

	/** J20: up and down move the shown, non-primary traces; unticked, hidden ones too; reset. */
	@Test
	public void dbOffsetMovesTheChosenTraces() throws Exception
	{
		show(t1310);
		TestSupport.onEdt(() -> {
			t1310.setSelected(true);
			t1550.setDisplayed(false);
		});
		choose("Adjust dB Offset", true, t1310, t1550);
		Window dialog = TestSupport.waitForWindow("Trace dB Offset");
		try
		{
			TestSupport.onEdt(TestSupport.button(dialog, "Adjust Up >>")::doClick);
			assertEquals(0, t1550.getVerticalOffset() + t1310.getVerticalOffset());
			TestSupport.onEdt(() -> {
				TestSupport.find(dialog, JCheckBox.class).setSelected(false);
				TestSupport.button(dialog, "Adjust Up >>").doClick();
				TestSupport.button(dialog, "Adjust Up >>").doClick();
				TestSupport.button(dialog, "<< Adjust Down").doClick();
			});
			assertEquals(-1, t1550.getVerticalOffset());
			assertEquals(-1, t1310.getVerticalOffset());
			TestSupport.onEdt(TestSupport.button(dialog, "Reset to Offset Zero")::doClick);
			assertEquals(0, t1550.getVerticalOffset() + t1310.getVerticalOffset());
		}
		finally
		{
			TestSupport.clickWhenShown("Trace dB Offset", "Close");
		}
	}

	/** J21: the smoothed copy is written, added to the tree and shown, with less noise. */
	@Test
	public void smoothingAddsASmoothedCopy() throws Exception
	{
		show(t1310);
		TestSupport.onEdt(() -> t1310.setSelected(true));
		List<Trace> before = Arrays.asList(TraceRegistry.getAll());
		choose("Smooth / Clean Trace Noise", true, t1310);
		Window dialog = TestSupport.waitForWindow("Trace Smoothing");
		TestSupport.onEdt(TestSupport.button(dialog, "Create Smoothed Trace")::doClick);
		TestSupport.onEdt(dialog::dispose);
		Trace smooth = Arrays.stream(TraceRegistry.getAll()).filter(t -> !before.contains(t)).findFirst().get();
		assertTrue(new File(UserPaths.tracesDir + smooth.getFileName()).isFile());
		assertTrue(smooth.isDisplayed() && !smooth.isSelected() && t1310.isSelected());
		assertEquals(t1310.getLabel(), smooth.getLabel());
		assertTrue(noise(smooth.getData()) < noise(t1310.getData()) / 4);
	}

	/** Mean step between neighbouring samples past the fibre end, where only noise is left. */
	private static double noise(int[] data)
	{
		double sum = 0;
		for (int i = 20000; i < 40000; i++)
			sum += Math.abs(data[i] - data[i - 1]);
		return sum / 20000;
	}

	/** J22: a new pulse width recalculates the trace; Close saves it and restores the settings. */
	@Test
	public void adjustRecalculatesAndSavesTheTrace() throws Exception
	{
		show(t1310);
		int globalPulse = TraceSettings.getPulseWidth();
		int[] old = t1310.getData().clone();
		choose("Adjust Trace Paramaters", false, t1310);
		Window dialog = TestSupport.waitForWindow("Manual Adjust Trace Paramaters");
		JComboBox<?> pulse = TestSupport.find(dialog, JComboBox.class);
		String chosen = (String) pulse.getItemAt(pulse.getSelectedIndex() == 0 ? 1 : 0);
		TestSupport.onEdt(() -> pulse.setSelectedItem(chosen));
		assertFalse(Arrays.equals(old, t1310.getData()));
		// A longer time on the slider recalculates the trace with less noise.
		JSlider time = TestSupport.find(dialog, JSlider.class);
		double noisy = t1310.getEndNoise();
		TestSupport.onEdt(() -> time.setValue(120));
		assertTrue(t1310.getEndNoise() < noisy / 2);
		TestSupport.onEdt(() -> time.setValue(1));
		TestSupport.clickWhenShown("Manual Adjust Trace Paramaters", "Close");
		assertEquals(Integer.parseInt(chosen), t1310.getTimeBase().getPulseWidth());
		assertEquals(Integer.parseInt(chosen), reread(t1310).getTimeBase().getPulseWidth());
		assertEquals(globalPulse, TraceSettings.getPulseWidth());
		assertEquals(UserPaths.aEnd, VirtualFibreRegistry.getMode());
	}
}
