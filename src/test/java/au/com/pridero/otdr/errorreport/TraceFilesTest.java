/*
 * Writes traces into the traces folder, exports them through the trace tree's menu and settings
 * dialog, and imports them back, checking that the traces survive each trip. takeTrace computes a
 * trace with fixed settings on a bundled fibre and records it in `added`; after each test,
 * removeTraces takes every recorded trace out of the tree, deletes its file and deletes the export
 * folder. Exports that raise dialogs run either through pressed menu items or on their own thread,
 * while the test thread answers the questions in order: the Yes about automatic names, then the
 * folder chooser. assertBlockMap reads a file's block map and checks its list against the blocks
 * actually laid out in the file.
 */
package au.com.pridero.otdr.errorreport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.belcore.TraceCalculator;
import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.trace.AEndEvent;
import au.com.pridero.otdr.trace.BEndEvent;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.FibrePermissions;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;
import au.com.pridero.otdr.trace.TimeBase;
import au.com.pridero.otdr.ui.trace.TraceTreePanel;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J23: traces persist in the traces folder and a damaged file is moved aside. J24/J25: traces
 * exported from the trace tree in both formats import again as the same traces, with the export
 * settings in the file fields they name; the block maps list exactly the blocks written.
 */
public class TraceFilesTest
{
	/**
	 * The tree the export and import menus belong to. Traces are added to it and removed from it
	 * on the event thread.
	 */
	private final TraceTreePanel tree = TraceViewport.getPanel().getInfo();
	private final File exportDir = new File(UserPaths.homeDir, "exported");
	/**
	 * Every trace a test creates or imports, so the cleanup can remove it from the tree and delete
	 * its file.
	 */
	private final List<Trace> added = new ArrayList<>();

	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	@After
	public void removeTraces() throws Exception
	{
		// Removal from the tree runs on the event thread. The files are then deleted from the test
		// thread.
		TestSupport.onEdt(() -> tree.removeTraces(added.toArray(new Trace[0])));
		for (Trace t : added)
			new File(UserPaths.tracesDir + t.getFileName()).delete();
		TestSupport.deleteTree(exportDir);
	}

	/** A trace computed on a bundled fibre as a test computes it, written to the traces folder. */
	private Trace takeTrace(String cable, String fibre, int wavelength, int pulse, int range, int direction, String label) throws Exception
	{
		TimeBase saved = TraceSettings.snapshot();
		// Built from explicit values instead of the current settings, so traces do not depend on
		// what other tests left behind.
		TimeBase settings = new TimeBase(wavelength, pulse, 0.5, 0, range, 30, 1.4682, 79.5);
		// The calculation reads the global settings, so they are set for the calculation and
		// restored before the trace is written.
		TraceSettings.applySettings(settings);
		Trace t = new Trace(UUID.randomUUID().toString(), TraceExporter.currentStamp(), label, settings, VirtualFibreRegistry.find(cable, fibre), 0, 0, Color.MAGENTA, direction, -1);
		TraceCalculator.calculate(t);
		TraceSettings.applySettings(saved);
		TraceExporter.writeTrace(t);
		added.add(t);
		return t;
	}

	private static void assertSameTrace(Trace expected, Trace actual) throws Exception
	{
		assertEquals(expected.getLabel(), actual.getLabel());
		assertEquals(expected.getTitle() + "/" + expected.getSubtitle(), actual.getTitle() + "/" + actual.getSubtitle());
		assertEquals(expected.getDirection(), actual.getDirection());
		assertEquals(expected.getColour(), actual.getColour());
		TimeBase e = expected.getTimeBase(), a = actual.getTimeBase();
		// The time base fields are compared as one list, so a failure shows every field at once.
		assertEquals(Arrays.asList(e.getWavelength(), e.getPulseWidth(), e.getRangeMetres(), e.getDurationSeconds(), e.getRefractiveIndex(), e.getBackscatter()),
				Arrays.asList(a.getWavelength(), a.getPulseWidth(), a.getRangeMetres(), a.getDurationSeconds(), a.getRefractiveIndex(), a.getBackscatter()));
		assertEquals(events(expected), events(actual));
		// Compares the raw samples read back from the trace store for both traces, not only the
		// header fields.
		assertArrayEquals(Main.traceStore.readTraceData(expected), Main.traceStore.readTraceData(actual));
	}

	private static List<String> events(Trace t)
	{
		List<String> list = new ArrayList<>();
		for (Event e : t.getEvents())
			list.add(e.getClass().getSimpleName() + " " + e.getLabel() + " " + e.getStartPosition() + "/" + e.getEndPosition());
		return list;
	}

	@Test(timeout = 60000)
	public void tracesWrittenToTheTracesFolderLoadAgainUnchanged() throws Exception
	{
		Trace t = takeTrace("Trial License Cable", "Trial License Fiber 01", 1550, 100, 5000, UserPaths.bEnd, "Reprise \u00e9t\u00e9");
		// The newline is there to check how descriptions are stored: it comes back escaped as a
		// backslash followed by n.
		t.setDescription("first\nsecond");
		t.setShiftOffset(-200);
		TraceExporter.writeTrace(t);
		// Loaded as at the next start, written again as a hidden modified trace is, loaded again.
		String path = UserPaths.tracesDir + t.getFileName();
		Trace once = Main.traceStore.loadTrace(path, false);
		// The samples are loaded into the trace before it is written again, as a hidden modified
		// trace is.
		once.setData(Main.traceStore.readTraceData(once), once.getMinSample(), once.getMaxSample());
		TraceExporter.writeTrace(once);
		Trace twice = Main.traceStore.loadTrace(path, false);

		// Writing again keeps the same file name, so the second load reads the same file,
		// rewritten.
		assertEquals(t.getFileName(), twice.getFileName());
		assertSameTrace(t, twice);
		assertEquals("first\\nsecond", twice.getDescription());
		// The shift offset of -200 set before the write comes back as the calibration time.
		assertEquals(-200, twice.getCalibrationTime());
		// Key events run from the launch end (the B end here) outwards.
		assertEquals(0, twice.getTraces()[0].getPosition());
		long previous = 0;
		for (TraceExporter key : twice.getTraces())
		{
			// Positions never decrease from the first key event, which sits at 0.
			assertTrue(key.getPosition() >= previous);
			previous = key.getPosition();
		}
		assertEquals(Arrays.asList(t.getRange(), t.getReflectanceThreshold(), t.getAcquiredAt(), t.getStartLoss()),
				Arrays.asList(twice.getRange(), twice.getReflectanceThreshold(), twice.getAcquiredAt(), twice.getStartLoss()));
	}

	@Test(timeout = 60000)
	public void aTraceFileThatFailsToLoadIsReportedAndMovedAside() throws Exception
	{
		File traces = new File(UserPaths.tracesDir);
		File aside = new File(UserPaths.homeDir, "aside");
		aside.mkdirs();
		// Moves every trace out of the folder so that only the damaged file is there to load. Each
		// rename must succeed so the files can be put back afterwards.
		for (File f : traces.listFiles())
			assertTrue(f.renameTo(new File(aside, f.getName())));
		// A stored trace cut short, as a full disk leaves it.
		File damaged = new File(traces, "damaged");
		// Keeps only the first 2000 bytes of the stored trace, so loading fails.
		Files.write(damaged.toPath(), Arrays.copyOf(Files.readAllBytes(new File(aside, TestSupport.STORED_TRACE).toPath()), 2000));
		Thread answer = TestSupport.clickLater("Failed To Open Trace", "OK");
		// openTraceFiles is private and static, so it is called through reflection with a null
		// receiver.
		Method open = Main.class.getDeclaredMethod("openTraceFiles");
		open.setAccessible(true);
		open.invoke(null);
		answer.join(20000);
		// Puts the moved files back before the assertions, so a failure still leaves the traces
		// folder as it was.
		for (File f : aside.listFiles())
			f.renameTo(new File(traces, f.getName()));
		aside.delete();

		File moved = new File(UserPaths.erroredTracesDir, "damaged");
		// The damaged file must now be in the errored traces folder and gone from the traces
		// folder.
		assertTrue(moved.delete());
		assertFalse(damaged.exists());
	}

	private static void choose(String title, File... files) throws Exception
	{
		JFileChooser fc = (JFileChooser) TestSupport.find(TestSupport.waitForWindow(title), JFileChooser.class);
		TestSupport.onEdt(() -> {
			// Sets both the single and the multiple selection, so approval passes the files
			// whether or not the chooser allows several.
			fc.setSelectedFile(files[0]);
			fc.setSelectedFiles(files);
			fc.approveSelection();
		});
	}

	/** Answers saveTraces' questions: automatic names, in the given folder. */
	private static void answerExport(File dir) throws Exception
	{
		dir.mkdirs();
		// Yes to automatic names, then the chooser picks the folder. The folder is created first,
		// so it already exists when chosen.
		TestSupport.clickWhenShown("Trace File Name", "Yes");
		choose("Select Trace Directory", dir);
	}

	/** Right-clicks the trace tree with the given traces selected (none: the all-traces row). */
	private AbstractButton menuItem(String text, Trace... selected) throws Exception
	{
		JTree jtree = (JTree) TestSupport.find(tree, JTree.class);
		TestSupport.onEdt(() -> {
			// Closes any menu still open, so the selected path read after the click belongs to
			// this popup.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			for (int row = 0; row < jtree.getRowCount(); row++)
				jtree.expandRow(row);
			// Row 0 is the all-traces row. It stays selected only when no traces are given.
			jtree.setSelectionRow(0);
			if (selected.length > 0)
				jtree.removeSelectionRow(0);
			// Selects each row whose node holds one of the given traces. The rows were all
			// expanded first, so every trace has a visible row.
			for (int row = 0; row < jtree.getRowCount(); row++)
				if (Arrays.asList(selected).contains(((DefaultMutableTreeNode) jtree.getPathForRow(row).getLastPathComponent()).getUserObject()))
					jtree.addSelectionRow(row);
			Rectangle r = jtree.getRowBounds(0);
			// The right-click is made on row 0 with the popup trigger set. The clicked row does
			// not change the selection made above.
			jtree.dispatchEvent(new MouseEvent(jtree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		// The first element of the selected path is the popup that was just opened. The item is
		// searched for through all of its submenus.
		AbstractButton item = item(path[0], text);
		// The popup is closed before the item is pressed, so it does not stay on screen.
		TestSupport.onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		return item;
	}

	private static AbstractButton item(MenuElement menu, String text)
	{
		for (MenuElement e : menu.getSubElements())
		{
			// Depth-first: an element whose text matches is returned, otherwise its own
			// sub-elements are searched. Null means no match anywhere below.
			AbstractButton found = e instanceof AbstractButton && text.equals(((AbstractButton) e).getText()) ? (AbstractButton) e : item(e, text);
			if (found != null)
				return found;
		}
		return null;
	}

	private static Object field(Window dialog, String name)
	{
		try
		{
			// Only fields declared on the dialog's own class are found, not inherited ones.
			java.lang.reflect.Field f = dialog.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(dialog);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Exports through the tree menu and the settings dialog, then imports the file again. */
	private Trace exportAndImport(Trace t, String format, String[] texts) throws Exception
	{
		// Characters 3 to 8 of the format's menu text name the folder, so the two formats export
		// to different folders.
		File dir = new File(exportDir, format.substring(3, 9));
		TestSupport.press(menuItem(format, t));
		Window settings = TestSupport.waitForWindow("Export Trace Settings");
		TestSupport.onEdt(() -> {
			// The texts array holds pairs of field name and text to type.
			for (int i = 0; i < texts.length; i += 2)
				((JTextComponent) field(settings, texts[i])).setText(texts[i + 1]);
			// Two steps down from 0.3 dB: 0.27999999999999997 must still be written as 280.
			JSpinner loss = (JSpinner) field(settings, "lossThresholdSpinner");
			// Two steps down from the starting loss threshold, the value that the comment above
			// expects to be written as 280.
			loss.setValue(loss.getPreviousValue());
			loss.setValue(loss.getPreviousValue());
			((JSpinner) field(settings, "fibreTypeSpinner")).setValue(655);
		});
		TestSupport.press(TestSupport.button(settings, "Save"));
		answerExport(dir);
		// Waits up to 10 seconds for the settings dialog to close after the export questions are
		// answered.
		for (int i = 0; i < 200 && settings.isShowing(); i++)
			Thread.sleep(50);

		List<Trace> before = Arrays.asList(TraceRegistry.getAll());
		TestSupport.press(menuItem("Import Belcore (.sor) Format Trace/s"));
		choose("Select Belcore Trace to Import.", new File(dir, t.getLabel() + ".sor"));
		// The import is finished when the registry grows. Everything new in it is recorded so the
		// cleanup removes it.
		for (int i = 0; i < 200 && TraceRegistry.getAll().length == before.size(); i++)
			Thread.sleep(50);
		for (Trace imported : TraceRegistry.getAll())
			if (!before.contains(imported))
				added.add(imported);
		Trace imported = added.get(added.size() - 1);
		// An imported trace gets a file name of its own, even though everything compared below
		// matches the original.
		assertFalse(t.getFileName().equals(imported.getFileName()));
		assertSameTrace(t, imported);
		return imported;
	}

	@Test(timeout = 60000)
	public void tracesExportedInBothFormatsImportAsTheSameTraces() throws Exception
	{
		Trace pon = takeTrace("Splitter Cable", "PON Fibre 01", 1550, 300, 25000, UserPaths.aEnd, "PON export");
		Trace trial = takeTrace("Trial License Cable", "Trial License Fiber 01", 1310, 100, 5000, UserPaths.bEnd, "Trial export");
		TestSupport.onEdt(() -> {
			tree.addTrace(pon);
			tree.addTrace(trial);
		});

		// The values typed here come back from the imported trace's getters. The asserted list
		// expects the multi-line comment with its newline escaped and the loss threshold as 280.
		Trace sr = exportAndImport(pon, "As SR-4731 format (Latest)", new String[]{"aLocationField", "Exchange A", "bLocationField", "Pit 7",
				"operatorField", "Jo Splicer", "commentsArea", "two\nlines", "supplierField", "Supplier S", "moduleSerialField", "MS-9"});
		assertEquals(Arrays.asList(655, "Exchange A", "Pit 7", "Jo Splicer", "two\\nlines", "Supplier S", "MS-9", 280),
				Arrays.asList(sr.getPulseWidth(), sr.getCableId(), sr.getLocation(), sr.getCustomer(), sr.getDescription(), sr.getFiberType(), sr.getComment(), sr.getSmoothing()));
		// The second format is checked with no typed fields, only the round trip of the trace
		// itself.
		exportAndImport(trial, "As GR-196 format (Legacy)", new String[0]);
	}

	private static void assertBlockMap(File file, int version, String... names) throws Exception
	{
		// The file is read as little-endian. The map block comes first: its name, a version, its
		// own size (which is where the first listed block starts) and a count that includes the
		// map itself.
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("Map", text(b));
		assertEquals(version, b.getShort());
		int offset = b.getInt();
		// One more than the names passed, because the map counts itself.
		assertEquals(names.length + 1, b.getShort());
		for (String name : names)
		{
			assertEquals(name, text(b));
			assertEquals(version, b.getShort());
			// The listed name must also be the zero-terminated text at the start of that block in
			// the file, which proves the size recorded for each earlier block.
			assertEquals(name, text(ByteBuffer.wrap(b.array(), offset, name.length() + 1)));
			// Adds each block's recorded size, so after the last block the offset must equal the
			// file length exactly.
			offset += b.getInt();
		}
		assertEquals(b.capacity(), offset);
	}

	private static String text(ByteBuffer b)
	{
		StringBuilder text = new StringBuilder();
		// Reads bytes up to a zero, one char per byte, and leaves the buffer just after the
		// terminator.
		for (byte c; (c = b.get()) != 0;)
			text.append((char) c);
		return text.toString();
	}

	@Test(timeout = 60000)
	public void blockMapsListExactlyTheBlocksWritten() throws Exception
	{
		Trace t = takeTrace("Trial License Cable", "Trial License Fiber 01", 1625, 100, 5000, UserPaths.aEnd, "Map check");
		// The file in the traces folder carries an extra block that neither export writes.
		assertBlockMap(new File(UserPaths.tracesDir + t.getFileName()), 200, "GenParams", "SupParams", "FxdParams", "KeyEvents", "DataPts", "VgDataTraceHead", "Cksum");
		for (int format = 0; format < 2; format++)
		{
			int vga = format;
			// saveTraces waits on dialogs, so it runs on its own thread while the test thread
			// answers them. The first pass uses format 0, the second format 1.
			Thread export = new Thread(() -> TraceExporter.saveTraces(new Trace[]{t}, vga, false));
			export.start();
			answerExport(exportDir);
			export.join(20000);
		}
		// The second file of the same name gets its number before the extension.
		assertBlockMap(new File(exportDir, "Map check.sor"), 100, "GenParams", "SupParams", "FxdParams", "KeyEvents", "DataPts", "Cksum");
		assertBlockMap(new File(exportDir, "Map check_2.sor"), 200, "GenParams", "SupParams", "FxdParams", "KeyEvents", "DataPts", "Cksum");
	}

	@Test(timeout = 60000)
	public void aTraceWithoutSpansSavesAndAFailedSaveIsReported() throws Exception
	{
		// A fibre whose ends touch, as the editor keeps it when its inconsistency dialog is closed.
		VirtualFibre bare = new VirtualFibre("Bare Cable", "Bare Fibre", 1.475, new Event[] {new AEndEvent(), new BEndEvent()}, new FibrePermissions(), "", "", true);
		Trace t = new Trace(UUID.randomUUID().toString(), TraceExporter.currentStamp(), "Bare", new TimeBase(1550, 100, 0.5, 0, 5000, 30, 1.475, 80.0), bare, 0, 0, Color.MAGENTA, UserPaths.bEnd, -1);
		// 10000 zero samples, with the sample range given as 0 to 9999.
		t.setData(new int[10000], 0, 9999);
		// The trace is filled in through populateTrace instead of a calculation before it is
		// written.
		TraceExporter.populateTrace(t);
		TraceExporter.writeTrace(t);
		added.add(t);
		Thread export = new Thread(() -> TraceExporter.saveTraces(new Trace[]{t}, 0, false));
		export.start();
		answerExport(exportDir);
		export.join(20000);
		assertTrue(new File(exportDir, "Bare.sor").isFile());

		// A folder name typed in the chooser that does not exist.
		export = new Thread(() -> TraceExporter.saveTraces(new Trace[]{t}, 0, false));
		export.start();
		TestSupport.clickWhenShown("Trace File Name", "Yes");
		// The chooser approves a folder that was never created, so saving fails and reports it.
		// The thread then ends, and the assertion checks that it is no longer alive.
		choose("Select Trace Directory", new File(exportDir, "missing"));
		TestSupport.clickWhenShown("Failed To Save Trace", "OK");
		export.join(20000);
		assertFalse(export.isAlive());
	}
}
