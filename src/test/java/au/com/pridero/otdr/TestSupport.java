package au.com.pridero.otdr;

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
import au.com.pridero.otdr.trace.TimeBase;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Starts the program once per test run the way its users start it (Main.main, with the user's
 * folders under target/test-home), and finds and presses its windows' buttons.
 */
public final class TestSupport
{
	/** File name of the trace written to the traces folder before the program starts. */
	public static final String STORED_TRACE = "stored-trace-0001";

	private static boolean started;

	/**
	 * Windows whose shown event the event thread has begun to handle, until they hide. A window
	 * shown from another thread is showing before that event is posted, and JOptionPane resets its
	 * value when it handles the event, so a button pressed before then is lost.
	 */
	private static final Set<Window> shown = Collections.synchronizedSet(new HashSet<>());

	static
	{
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == ComponentEvent.COMPONENT_SHOWN && e.getSource() instanceof Window)
				shown.add((Window) e.getSource());
			if (e.getID() == ComponentEvent.COMPONENT_HIDDEN)
				shown.remove(e.getSource());
		}, AWTEvent.COMPONENT_EVENT_MASK);
	}

	private TestSupport()
	{
	}

	/**
	 * Starts the program on the first call: clears the user's folders, stores one trace, runs
	 * Main.main and answers the trial notice and the welcome dialog.
	 */
	public static synchronized void startProgram() throws Exception
	{
		if (started)
			return;
		started = true;
		deleteTree(new File(UserPaths.homeDir));
		new File(UserPaths.tracesDir).mkdirs();
		TraceExporter.writeTrace(storedTrace());

		Thread main = new Thread(() -> Main.main(new String[0]), "main-under-test");
		main.start();
		clickWhenShown("Trial License Notification", "Continue Trial");
		clickWhenShown("Welcome", "Lets Begin");
		main.join(60000);
		if (TraceViewport.getPanel() == null)
			throw new IllegalStateException("the main window did not open");
	}

	/**
	 * A trace of a 2 km fibre with a 10 000 point ramp, written under STORED_TRACE.
	 */
	private static Trace storedTrace()
	{
		Event[] events = {new AEndEvent(), new FibreSpan(0, 0), new BEndEvent()};
		events[2].setStartPosition(1000);
		VirtualFibre fibre = new VirtualFibre("Stored Cable", "Stored Fibre", 1.475, events, new FibrePermissions(), "", "", true);
		TimeBase settings = new TimeBase(1550, 100, 0.5, 0, 5000, 30, 1.475, 80.0);
		Trace trace = new Trace(STORED_TRACE, "17:Dec:26-12:00:00", "Stored Trace", settings, fibre, 0, 0, Color.BLUE, UserPaths.aEnd, -1);
		int[] data = new int[10000];
		for (int i = 0; i < data.length; i++)
			data[i] = i;
		trace.setData(data, 0, 9999);
		TraceExporter.populateTrace(trace);
		return trace;
	}

	public static void deleteTree(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}

	/** Visible windows whose title contains the text. */
	public static List<Window> windows(String title)
	{
		List<Window> found = new ArrayList<>();
		for (Window w : Window.getWindows())
		{
			String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
			if (w.isShowing() && t != null && t.contains(title))
				found.add(w);
		}
		return found;
	}

	/** Waits up to 20 s for a visible window whose title contains the text. */
	public static Window waitForWindow(String title) throws InterruptedException
	{
		for (int i = 0; i < 400; i++)
		{
			List<Window> found = windows(title);
			if (!found.isEmpty())
				return found.get(0);
			Thread.sleep(50);
		}
		List<String> shown = new ArrayList<>();
		for (Window w : windows(""))
			shown.add(w instanceof Dialog ? ((Dialog) w).getTitle() : ((Frame) w).getTitle());
		throw new AssertionError("no window titled " + title + "; showing: " + shown);
	}

	/** The first button or menu item below the container whose text is the given one. */
	public static AbstractButton button(Container container, String text)
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if (c instanceof Container)
			{
				AbstractButton b = button((Container) c, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** The text of every label below the container. */
	public static String text(Container container)
	{
		StringBuilder text = new StringBuilder();
		for (Component c : container.getComponents())
		{
			if (c instanceof JLabel)
				text.append(((JLabel) c).getText());
			if (c instanceof Container)
				text.append(text((Container) c));
		}
		return text.toString();
	}

	/** The first component of the type below the container. */
	public static <T> T find(Container container, Class<T> type)
	{
		for (Component c : container.getComponents())
		{
			T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** The main window's menu item at the path of item texts, e.g. "Help", "About". */
	public static JMenuItem menuItem(String... path) throws InterruptedException
	{
		Component[] items = ((JFrame) waitForWindow("VanGuard Data OTDR Emulator")).getJMenuBar().getComponents();
		JMenuItem found = null;
		for (String text : path)
		{
			for (Component c : items)
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
					found = (JMenuItem) c;
			if (found instanceof JMenu)
				items = ((JMenu) found).getMenuComponents();
		}
		return found;
	}

	/** Presses a button later on the event thread, so a modal dialog it opens does not block. */
	public static void press(AbstractButton button)
	{
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Waits for the window, then presses its button. */
	public static void clickWhenShown(String title, String buttonText) throws InterruptedException
	{
		Window w = waitForWindow(title);
		AbstractButton b = button(w, buttonText);
		if (b == null)
			throw new AssertionError("no button " + buttonText + " in " + title);
		// Events the window posted as it opened (JOptionPane resets its value on being shown) go
		// first. A window shown before this class was loaded is never seen, so the wait is bounded.
		for (int i = 0; i < 40 && !shown.contains(w); i++)
			Thread.sleep(50);
		flushEvents();
		press(b);
		for (int i = 0; i < 200 && w.isShowing(); i++)
			Thread.sleep(50);
		// The button's handler may go on after hiding its window; let it finish.
		flushEvents();
	}

	/** Waits until the event thread has handled the events queued so far. */
	private static void flushEvents() throws InterruptedException
	{
		try
		{
			SwingUtilities.invokeAndWait(() -> { });
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Presses the button from another thread once its window shows, while the caller blocks. */
	public static Thread clickLater(String title, String buttonText)
	{
		Thread t = new Thread(() -> {
			try
			{
				clickWhenShown(title, buttonText);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		});
		t.start();
		return t;
	}

	/** Runs on the event thread and waits for it. */
	public static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}
}
