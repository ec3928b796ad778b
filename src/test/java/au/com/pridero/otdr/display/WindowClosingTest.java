/*
 * Sends a window-closing event to the main frame and answers the Quit? question with No. The event
 * is queued on the event thread because the confirmation is modal and would block the caller until
 * it is answered. The frame still showing afterwards shows that the answer No keeps the program
 * running.
 */
package au.com.pridero.otdr.display;

import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.TestSupport;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J4: closing the main window asks first; No keeps the program running.
 */
public class WindowClosingTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	@Test
	public void closingAsksForConfirmation() throws Exception
	{
		Window frame = TestSupport.waitForWindow("OTDR Emulator");
		SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		TestSupport.clickWhenShown("Quit?", "No");
		assertTrue(frame.isShowing());
	}
}
