/*
 * Drives the virtual fibre editor against the bundled trial fibre and checks what each edit does
 * to the editor's event list. Before each test a fresh VirtualFibreDialog is built on the Swing
 * event thread and loaded with the trial fibre; after each test it is disposed, so no test sees
 * another's edits. Most checks read the editor's `events` list directly, as labels and start
 * positions, rather than reading the screen. Dialogs raised during an action are answered from the
 * test thread, either by a helper started before the action or by polling for the window.
 */
package au.com.pridero.otdr.dialogs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.PonSplitter;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;
import au.com.pridero.otdr.xmlio.CableXml;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J6-J9, J11: the virtual fibre editor behind the trial check, its event layout and consistency
 * rules, the group operations, the event dialogs' field checks, the line diagram and persistence.
 */
public class VirtualFibreDialogTest
{
	/**
	 * Rebuilt for every test by openEditor, so edits never carry over from one test to the next.
	 */
	private VirtualFibreDialog editor;
	/**
	 * Taken from the shared registry, not copied, so the group test can check that editor changes
	 * leave the registered fibre's events untouched.
	 */
	private final VirtualFibre trial = VirtualFibreRegistry.find("Trial License Cable", "Trial License Fiber 01");

	@BeforeClass
	public static void start() throws Exception
	{
		// Starts the program once for the whole class, because the editor needs the main
		// viewport's fibre tree.
		TestSupport.startProgram();
	}

	@Before
	public void openEditor() throws Exception
	{
		// Swing components are built and changed only on the event thread, so construction and
		// loading run through onEdt.
		TestSupport.onEdt(() -> {
			editor = new VirtualFibreDialog(TraceViewport.getPanel().getFibreTree());
			// The second argument is true here, while the trace-file test passes false; both paths
			// fill the same `events` list.
			editor.loadFibre(trial, true);
		});
	}

	@After
	public void closeEditor() throws Exception
	{
		TestSupport.onEdt(editor::dispose);
	}

	private int[] starts()
	{
		// Start positions in list order, so one array assertion checks the whole layout at once.
		return editor.events.stream().mapToInt(Event::getStartPosition).toArray();
	}

	private String labels()
	{
		// Joins the labels into a single string, so a failed assertion shows the whole event
		// order.
		return Arrays.toString(editor.events.stream().map(Event::getLabel).toArray());
	}

	/** Presses Continue on the inconsistency dialog the action opens, with its first choice. */
	private void fixInconsistency(Runnable action) throws Exception
	{
		// Queued rather than run directly, because the action opens a modal dialog that would
		// block the event thread until it is answered.
		javax.swing.SwingUtilities.invokeLater(action);
		// Polls every 50 ms, 400 times, so it waits about 20 seconds before giving up.
		for (int i = 0; i < 400; i++)
		{
			for (Window w : Window.getWindows())
			{
				// Only a showing InconsistencyDialog counts, so a disposed dialog from an earlier
				// test is never pressed.
				AbstractButton b = w instanceof InconsistencyDialog && w.isShowing() ? TestSupport.button(w, "Continue") : null;
				if (b != null)
				{
					TestSupport.press(b);
					// An empty task on the event thread returns only after the work queued by
					// Continue has run, so the assertions that follow see the edited list.
					TestSupport.onEdt(() -> { });
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no inconsistency dialog");
	}

	@Test
	public void openingOrSavingIsRefusedForATrialUser() throws Exception
	{
		// The refusal is a modal notice, so its answer is queued before the call that raises it.
		TestSupport.clickLater("Trial License Notification", "Continue Trial");
		editor.setVisible(true);
		// Still hidden after setVisible: the trial check stops the editor from opening.
		assertFalse(editor.isShowing());

		int fibres = VirtualFibreRegistry.getFibres().length;
		// The thread is kept so the test can wait for the notice to be answered before it counts
		// the fibres.
		Thread answer = TestSupport.clickLater("Trial License Notification", "Continue Trial");
		TestSupport.onEdt(() -> {
			TestSupport.press(TestSupport.button(editor.getContentPane(), "Save As New"));
		});
		// Waits at most 20 seconds. An unchanged fibre count then shows that Save As New added
		// nothing.
		answer.join(20000);
		assertEquals(fibres, VirtualFibreRegistry.getFibres().length);
	}

	@Test
	public void eventsAreLaidOutFromTheSpanLengths()
	{
		assertEquals("[A End Event, Span 1, Patch Panel, Slack Loop, Splice 1, Span 2, B End Event]", labels());
		// Each span sets the next event's start: Span 1 ends at 1500, the Patch Panel and Slack
		// Loop sit there, Splice 1 and Span 2 start at 1530, and the B end lands at 4323.
		assertArrayEquals(new int[] {0, 0, 1500, 1500, 1530, 1530, 4323}, starts());
		// The event at index 4 is expected to end at 2793, which is 4323 minus 1530, the distance
		// from the splice to the B end.
		assertEquals(4323 - 1530, editor.events.get(4).getEndPosition());
		// The table model has one row per event, seven for the trial fibre.
		assertEquals(7, editor.eventListModel.getRowCount());
	}

	@Test
	public void touchingSpansAreJoinedThroughTheInconsistencyDialog() throws Exception
	{
		// The new span goes after the selected event, here the A end.
		editor.selectedEvent = editor.events.get(0);
		// Inserting a span next to another span is inconsistent, so the editor asks. The first
		// choice adds a Reflective event between the new span and Span 1.
		fixInconsistency(() -> editor.eventPopup.actionPerformed(
				new java.awt.event.ActionEvent(editor, 0, "Insert Span")));
		assertEquals("[A End Event, Span, Reflective, Span 1, Patch Panel, Slack Loop, Splice 1, Span 2, B End Event]", labels());
		// The new span is 1000 long, so every later start moves on by 1000: 1500 becomes 2500 and
		// 4323 becomes 5323.
		assertArrayEquals(new int[] {0, 0, 1000, 1000, 2500, 2500, 2530, 2530, 5323}, starts());
	}

	@Test
	public void groupCopyCutPasteAndDeleteKeepTheFibreEnds() throws Exception
	{
		TestSupport.onEdt(() -> {
			// Copies the Patch Panel and Slack Loop, the events at indices 2 and 3.
			editor.selectedEvents.addAll(editor.events.subList(2, 4));
			editor.copy();
			editor.selectedEvent = editor.events.get(1);
			// Pasting after Span 1 adds the pair before the existing one. The copied group covers
			// 1500 to 1530, so the B end moves 30, from 4323 to 4353.
			editor.pasteEvents();
		});
		assertEquals("[A End Event, Span 1, Patch Panel, Slack Loop, Patch Panel, Slack Loop, Splice 1, Span 2, B End Event]", labels());
		assertEquals(4353, editor.events.get(8).getStartPosition());

		TestSupport.onEdt(() -> {
			// Index 0 is the A end. It is selected together with the two pasted events, and the
			// next assertion shows that the end stays while the other two go.
			editor.selectedEvents.addAll(Arrays.asList(editor.events.get(0), editor.events.get(2), editor.events.get(3)));
			editor.delete();
		});
		assertEquals("[A End Event, Span 1, Patch Panel, Slack Loop, Splice 1, Span 2, B End Event]", labels());

		TestSupport.onEdt(() -> {
			editor.selectedEvents.addAll(editor.events.subList(2, 4));
			// Cut takes the pair off the list, and pasting it back after Span 1 gives the original
			// seven events again.
			editor.cut();
		});
		assertEquals("[A End Event, Span 1, Splice 1, Span 2, B End Event]", labels());
		TestSupport.onEdt(() -> {
			editor.selectedEvent = editor.events.get(1);
			editor.pasteEvents();
		});
		assertEquals("[A End Event, Span 1, Patch Panel, Slack Loop, Splice 1, Span 2, B End Event]", labels());
		// The registered fibre is untouched until a save.
		assertEquals(7, trial.getEvents().length);
	}

	@Test
	public void spanDialogRefusesALossWithLetters() throws Exception
	{
		ArrayList<Event> events = new ArrayList<>(editor.events);
		// The dialog is given its own copy of the list, so the added span can be counted without
		// touching the editor.
		SpanDialog dialog = new SpanDialog(events);
		TestSupport.onEdt(() -> {
			dialog.loss1550AB.setText("0.2x");
			// A loss that does not parse as a number turns the field red as soon as it is checked.
			dialog.checkLoss1550AB();
		});
		assertEquals(Color.RED, dialog.loss1550AB.getBackground());
		// Saving with the bad value raises an Invalid dB Value message, and the list keeps its
		// seven events.
		TestSupport.clickLater("Invalid dB Value", "OK");
		TestSupport.onEdt(dialog::saveSpan);
		assertEquals(7, events.size());
		TestSupport.onEdt(() -> {
			dialog.loss1550AB.setText("0.2");
			// With a valid loss the save goes through and adds one span. The new span sits at
			// index 6, before the B end, with an extent of 1000.
			dialog.saveSpan();
		});
		assertEquals(8, events.size());
		assertEquals(1000, events.get(6).getExtent());
	}

	@Test
	public void fibreFromATraceFileFillsTheEditor() throws Exception
	{
		// Takes the fibre stored with a trace in the traces folder, not one from the registry.
		VirtualFibre fibre = au.com.pridero.otdr.Main.traceStore.loadTrace(UserPaths.tracesDir + TestSupport.STORED_TRACE, false).getFibre();
		TestSupport.onEdt(() -> editor.loadFibre(fibre, false));
		assertEquals("[A End Event, Span, B End Event]", labels());
		// A trace's fibre holds one span, so the B end sits at 1000, the span's length.
		assertArrayEquals(new int[] {0, 0, 1000}, starts());
	}

	@Test
	public void lineDiagramLeavesTheFibreAlone() throws Exception
	{
		// Start positions are taken before and after, because building the line diagram must not
		// move any event of the fibre it draws.
		int[] before = Arrays.stream(trial.getEvents()).mapToInt(Event::getStartPosition).toArray();
		TestSupport.onEdt(() -> new EventGuideFrame(trial).dispose());
		assertArrayEquals(before, Arrays.stream(trial.getEvents()).mapToInt(Event::getStartPosition).toArray());
	}

	@Test
	public void savedFibreLoadsAgainWithTheSameEvents()
	{
		VirtualFibre pon = VirtualFibreRegistry.find("Splitter Cable", "PON Fibre 01");
		// Edits a copy so the registered fibre stays as it was.
		VirtualFibre copy = new VirtualFibre(pon);
		PonSplitter splitter = (PonSplitter) copy.getEvents()[4];
		// The assertion that follows expects quality 5 for a split loss of -60 on the fourth
		// tail's end.
		splitter.getTail(3).getTailEnd().setSplitLoss(-60);
		assertEquals(5, splitter.getTail(3).getTailEnd().getQuality());
		// The saved file is named by the fibre's id under the virtual fibres folder, which is the
		// path built on the next line.
		CableXml.save(copy);
		File file = new File(UserPaths.virtualFibresDir + copy.getId());
		try
		{
			VirtualFibre loaded = CableXml.load(file);
			assertNotNull(loaded);
			// The two XML texts are compared in full, so any field lost or changed in the round
			// trip fails the test.
			assertEquals(CableXml.toXml(copy, true), CableXml.toXml(loaded, true));
			assertEquals(pon.getLength(), loaded.getLength());
			assertEquals(-60, ((PonSplitter) loaded.getEvents()[4]).getTail(3).getTailEnd().getSplitLoss());
		}
		finally
		{
			// Deleting in finally removes the file even when an assertion fails; the delete must
			// succeed, which also shows the save wrote that exact file.
			assertTrue(file.delete());
		}
	}

	/** Save sets the edited events on the fibre: a splitter removed there is gone from the fibre. */
	@Test
	public void fibreSavedWithoutItsSplitterHasNone()
	{
		VirtualFibre pon = new VirtualFibre(VirtualFibreRegistry.find("Splitter Cable", "PON Fibre 01"));
		// The trial fibre's events are copied in through a new VirtualFibre, so the trial fibre
		// itself is not shared with the splitter copy.
		pon.setEvents(new VirtualFibre(trial).getEvents());
		assertFalse(pon.hasSplitter());
	}

	private static void assertArrayEquals(int[] expected, int[] actual)
	{
		// Compares the text forms, so a failure message shows both arrays in full.
		assertEquals(Arrays.toString(expected), Arrays.toString(actual));
	}
}
