package au.com.pridero.otdr.ui.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.errorreport.TraceExporter;
import au.com.pridero.otdr.trace.AEndEvent;
import au.com.pridero.otdr.trace.BEndEvent;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.FibrePermissions;
import au.com.pridero.otdr.trace.FibreSpan;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.trace.TimeBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The graph. J16: cursors A and B, the loss modes cycled from the toolbar and the measurement
 * panel; the loss rules against a known trace. J17: the toolbar's view tools (home, display from
 * origin / cursor A / cursor B / anywhere, hand, drag zoom, square zoom) move the viewport the
 * rulers and event markers are drawn from.
 */
public class GraphTest
{
	/** Falls 2 dB/km (one m-dB a 0.5 m sample) with a 0.5 dB step at 2 km; 1310 nm. */
	private static Trace step;
	/** TestSupport's stored trace: 2 dB/km without a step; 1550 nm. */
	private static Trace stored;

	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
		stored = Arrays.stream(TraceRegistry.getAll()).filter(t -> TestSupport.STORED_TRACE.equals(t.getFileName())).findFirst().get();
		step = knownTrace("Step Trace", 1310, 500);
		TestSupport.onEdt(() -> {
			stored.setDisplayed(true);
			step.setDisplayed(true);
			step.setSelected(true);
			TraceViewport.refreshBounds();
			selector("selectorA").setSelectedItem(step);
			selector("selectorB").setSelectedItem(stored);
		});
	}

	@AfterClass
	public static void finish() throws Exception
	{
		TestSupport.onEdt(() -> {
			TraceViewport.getPanel().getInfo().removeTraces(new Trace[] {step});
			stored.setDisplayed(false);
			TraceViewport.setLossMode(0);
			TraceViewport.setShowHorizontalCursors(false);
			TraceViewport.setTrackCursorA(false);
			tool("Display Trace from Origin").doClick();
		});
	}

	/** Writes a 5 km trace of 10 000 samples i + (i >= 4000 ? stepMdb : 0) and adds it to the tree. */
	static Trace knownTrace(String name, int wavelength, int stepMdb) throws Exception
	{
		Event[] events = {new AEndEvent(), new FibreSpan(0, 0), new BEndEvent()};
		events[2].setStartPosition(1000);
		VirtualFibre fibre = new VirtualFibre("Known Cable", name, 1.475, events, new FibrePermissions(), "", "", true);
		TimeBase settings = new TimeBase(wavelength, 100, 0.5, 0, 5000, 30, 1.475, 80.0);
		Trace trace = new Trace(name, "17:Dec:26-12:00:00", name, settings, fibre, 0, 0, Color.BLUE, UserPaths.aEnd, -1);
		int[] data = new int[10000];
		for (int i = 0; i < data.length; i++)
			data[i] = i + (i >= 4000 ? stepMdb : 0);
		trace.setData(data, 0, 9999 + stepMdb);
		TraceExporter.populateTrace(trace);
		TraceExporter.writeTrace(trace);
		TestSupport.onEdt(() -> TraceViewport.getPanel().getInfo().addTrace(trace));
		return trace;
	}

	/** Level of the step trace in dB at a distance, worked out from its make-up. */
	private static double stepLevel(double metres)
	{
		return (2 * metres + (metres >= 2000 ? 500 : 0)) / 1000.0;
	}

	@Test
	public void cursorsPlacedByDragAndMenuAndLossModesCycle() throws Exception
	{
		Component plot = plot();
		int a = TraceViewport.xToPixel(1000);
		int b = TraceViewport.xToPixel(3000);
		// Cursor A is dragged from within reach of its line.
		mouse(plot, MouseEvent.MOUSE_MOVED, TraceViewport.getCursorIndex1() + 3, 100, 0, 0);
		mouse(plot, MouseEvent.MOUSE_DRAGGED, a, 100, 0, 0);
		// Cursor B is placed at the next click, armed from the graph's right-click menu.
		GraphPopupMenu menu = graphMenu();
		TestSupport.onEdt(() -> {
			menu.bVerticalCursorItem.doClick();
			menu.setVisible(false);
		});
		mouse(plot, MouseEvent.MOUSE_CLICKED, b, 100, MouseEvent.BUTTON1, 1);

		assertEquals(a, TraceViewport.getCursorIndex1());
		assertEquals(b, TraceViewport.getCursorIndex2());
		assertEquals(Math.round(TraceViewport.getCursorX1()) / 1000.0, value("aKmValue"), 0);
		assertEquals(Math.round(TraceViewport.getCursorX2() - TraceViewport.getCursorX1()) / 1000.0, value("diffKmValue"), 0);
		assertEquals(-stepLevel(TraceViewport.getCursorX1()), value("aPositionLabelA"), 0.002);

		AbstractButton modes = tool("Set LSA or 2 Point");
		String names = "";
		for (int i = 0; i < 3; i++)
		{
			TestSupport.onEdt(modes::doClick);
			names += modes.getText() + TraceViewport.getLossMode() + " ";
		}
		assertEquals("LSA1 2Pt-Cor2 2Pt0 ", names);
	}

	/**
	 * Cursor A at about 1 km and B at about 3 km, either side of the 0.5 dB step. 2Pt reads the
	 * trace at the cursors: A-B = 2 dB/km x span + 0.5 dB. LSA fits lines on the straight parts
	 * beside the cursors, so it gives the same within a pixel row. 2Pt-Cor takes away the slope
	 * found beyond B times the span, leaving the step alone: 0.5 dB on the step trace, 0 on the
	 * stored one.
	 */
	@Test
	public void lossesAndDbPerKmMatchTheKnownTrace() throws Exception
	{
		TestSupport.onEdt(() -> {
			TraceViewport.setCursorIndex1(TraceViewport.xToPixel(1000), true);
			TraceViewport.setCursorIndex2(TraceViewport.xToPixel(3000), true);
		});
		double xa = TraceViewport.getCursorX1();
		double xb = TraceViewport.getCursorX2();
		double spanKm = (xb - xa) / 1000;
		double loss = stepLevel(xb) - stepLevel(xa);
		double row = TraceViewport.getYStep() / 1000 * 2;

		assertEquals(-stepLevel(xa), value("aPositionLabelA"), 0.002);
		assertEquals(-stepLevel(xb), value("bPositionLabelA"), 0.002);
		assertEquals(loss, value("diffLabelA"), 0.002);
		assertEquals(loss / spanKm, value("slopeLabelA"), 0.006);
		assertEquals(2 * spanKm, value("diffLabelB"), 0.002);
		assertEquals(2.0, value("slopeLabelB"), 0.006);

		AbstractButton modes = tool("Set LSA or 2 Point");
		TestSupport.onEdt(modes::doClick);
		assertEquals("LSA", modes.getText());
		assertEquals(-stepLevel(xa), value("aPositionLabelA"), row);
		assertEquals(-stepLevel(xb), value("bPositionLabelA"), row);
		assertEquals(loss, value("diffLabelA"), 2 * row);

		TestSupport.onEdt(modes::doClick);
		assertEquals("2Pt-Cor", modes.getText());
		assertEquals(0.5, value("diffLabelA"), 2 * row);
		assertEquals(0.5 / spanKm, value("slopeLabelA"), 2 * row / spanKm + 0.006);
		assertEquals(0.0, value("diffLabelB"), 2 * row);

		TestSupport.onEdt(modes::doClick);
	}

	/** The popup's check boxes open in their current state, so one switched on can be switched off. */
	@Test
	public void graphMenuShowsTheStateOfItsCheckBoxes() throws Exception
	{
		GraphPopupMenu menu = graphMenu();
		assertFalse(menu.aHorizontalTracksAVerticalItem.isSelected());
		TestSupport.onEdt(() -> {
			menu.displayHorizontalCursorsItem.doClick();
			menu.aHorizontalTracksAVerticalItem.doClick();
			menu.setVisible(false);
		});
		GraphPopupMenu again = graphMenu();
		assertTrue(again.displayHorizontalCursorsItem.isSelected() && again.aHorizontalTracksAVerticalItem.isSelected());
		TestSupport.onEdt(() -> {
			again.aHorizontalTracksAVerticalItem.doClick();
			again.setVisible(false);
		});
		assertFalse(TraceViewport.isTrackCursorA());
	}

	/** Hidden, the horizontal cursors grab nothing: a drag at their height leaves cursor A alone. */
	@Test
	public void hiddenHorizontalCursorsGrabNothing() throws Exception
	{
		TestSupport.onEdt(() -> {
			TraceViewport.setShowHorizontalCursors(false);
			tool("Display Trace from Origin").doClick();
			TraceViewport.setCursorIndex1(100, true);
			TraceViewport.setCursorIndex2(400, true);
			TraceViewport.setCursorIndex3(200, false);
		});
		mouse(plot(), MouseEvent.MOUSE_MOVED, 103, 100, 0, 0);
		for (int id : new int[] {MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED})
			mouse(plot(), id, 250, 202, MouseEvent.BUTTON1, 1);
		assertEquals(100, TraceViewport.getCursorIndex1());
	}

	/** Right-clicks the graph and returns the menu that opens. */
	private static GraphPopupMenu graphMenu() throws Exception
	{
		mouse(plot(), MouseEvent.MOUSE_CLICKED, 300, 100, MouseEvent.BUTTON3, 1);
		return (GraphPopupMenu) shown(GraphPopupMenu.class::isInstance);
	}

	/** Moves to the start, presses, drags to the end and releases on the plot. */
	private static void drag(int x1, int y1, int x2, int y2) throws Exception
	{
		int[][] steps = {{MouseEvent.MOUSE_MOVED, x1, y1}, {MouseEvent.MOUSE_PRESSED, x1, y1}, {MouseEvent.MOUSE_DRAGGED, x2, y2}, {MouseEvent.MOUSE_RELEASED, x2, y2}};
		for (int[] s : steps)
			mouse(plot(), s[0], s[1], s[2], MouseEvent.BUTTON1, 1);
	}

	private static void click(String tip) throws Exception
	{
		TestSupport.onEdt(tool(tip)::doClick);
	}

	private static double step()
	{
		return (TraceViewport.getMaxX() - TraceViewport.getMinX()) / TraceViewport.getPanel().getPlot().getPlotWidth();
	}

	@Test
	public void viewToolsMoveTheViewport() throws Exception
	{
		// Home fits the 5 km range of both traces.
		click("Sets the dB and Kms scale");
		assertEquals(0, TraceViewport.getMinX(), 0);
		assertEquals(5000, TraceViewport.getMaxX(), 0);

		// Drag zoom from the origin: a drag to the right zooms in, keeping 0 at the left.
		drag(400, 200, 550, 200);
		assertEquals(0, TraceViewport.getMinX(), 0);
		assertTrue(TraceViewport.getMaxX() < 5000);
		assertFalse(tool("Causes dragging the mouse to shift").isEnabled());

		click("Display the Trace centred on the A cursor");
		int width = TraceViewport.getPanel().getPlot().getPlotWidth();
		assertEquals(1, TraceViewport.getZoomMode());
		assertEquals(width / 2, TraceViewport.getCursorIndex1());

		// The hand shifts the window by the drag.
		click("Causes dragging the mouse to shift");
		double min = TraceViewport.getMinX();
		double step = step();
		drag(100, 300, 160, 300);
		assertEquals(min - 60 * step, TraceViewport.getMinX(), 1e-6);

		// Square zoom makes the dragged box the window; centred on cursor A, it keeps its height.
		click("Causes dragging the mouse to set the");
		min = TraceViewport.getMinX();
		step = step();
		double yStep = TraceViewport.getYStep();
		drag(100, 100, 300, 250);
		assertEquals(min + 100 * step, TraceViewport.getMinX(), 1e-6);
		assertEquals(min + 300 * step, TraceViewport.getMaxX(), 1e-6);
		assertEquals(150 * yStep / TraceViewport.getPanel().getPlot().getPlotHeight(), TraceViewport.getYStep(), 1e-9);

		click("Display the Trace centred on the B cursor");
		assertEquals(width / 2, TraceViewport.getCursorIndex2());
		click("Display trace from Anywhere");
		assertEquals(3, TraceViewport.getZoomMode());
		click("Display Trace from Origin");
		assertEquals(0, TraceViewport.getMinX(), 0);
		assertEquals(0, TraceViewport.getDragMode());
		click("Sets the dB and Kms scale");
		assertEquals(5000, TraceViewport.getMaxX(), 0);
	}

	/** The plot, the panel the graph's mouse listener sits on. */
	static Component plot()
	{
		TracePanel graph = TraceViewport.getPanel().getPlot();
		return find(graph, c -> Arrays.asList(c.getMouseListeners()).contains(graph));
	}

	/** The first component below the container that passes the test. */
	static Component find(Container c, Predicate<Component> test)
	{
		for (Component child : c.getComponents())
		{
			Component found = test.test(child) ? child : child instanceof Container ? find((Container) child, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** The first showing component in any window that passes the test, such as an open popup. */
	static Component shown(Predicate<Component> test)
	{
		for (Window w : Window.getWindows())
		{
			Component c = w.isShowing() ? find(w, test.and(Component::isShowing)) : null;
			if (c != null)
				return c;
		}
		throw new AssertionError("not showing");
	}

	/** A toolbar button, found by the start of its tooltip. */
	static AbstractButton tool(String tip)
	{
		return (AbstractButton) shown(c -> c instanceof AbstractButton && String.valueOf(((AbstractButton) c).getToolTipText()).startsWith(tip));
	}

	static void mouse(Component target, int id, int x, int y, int button, int clicks) throws Exception
	{
		TestSupport.onEdt(() -> target.dispatchEvent(new MouseEvent(target, id, 0, 0, x, y, clicks, false, button)));
	}

	private static JComboBox<?> selector(String name)
	{
		return (JComboBox<?>) field(name);
	}

	private static double value(String label) throws Exception
	{
		String[] text = new String[1];
		TestSupport.onEdt(() -> text[0] = ((JLabel) field(label)).getText());
		return Double.parseDouble(text[0]);
	}

	private static Object field(String name)
	{
		try
		{
			Field f = MeasurementPanel.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(TraceViewport.getPanel().getPlot().getStatusPanel());
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}
