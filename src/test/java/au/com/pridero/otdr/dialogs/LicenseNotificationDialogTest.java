/*
 * Builds a trial notice on the event thread and shows it through invokeLater, so setVisible does
 * not hold the test thread. The test checks the notice's text and closes it with Continue Trial.
 * It then shows the notice again and follows Register License through the EULA and the exit
 * confirmation, ending with no notice and no registration window open.
 */
package au.com.pridero.otdr.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.TestSupport;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J2: the trial notice tells why the program runs as a trial; Continue Trial closes it and Register
 * License opens the registration, whose EULA comes first.
 */
public class LicenseNotificationDialogTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	@Test
	public void trialNoticeShowsTheReasonAndItsButtonsAct() throws Exception
	{
		LicenseNotificationDialog[] notice = new LicenseNotificationDialog[1];
		TestSupport.onEdt(() -> notice[0] = new LicenseNotificationDialog(3));
		try
		{
			SwingUtilities.invokeLater(() -> notice[0].setVisible(true));
			Window shown = TestSupport.waitForWindow("Trial License Notification");
			assertTrue(TestSupport.text(shown).contains(Main.settings.getStatusMessage()));
			assertTrue(TestSupport.text(shown).contains("on application start-up."));
			TestSupport.clickWhenShown("Trial License Notification", "Continue Trial");
			assertFalse(shown.isShowing());

			SwingUtilities.invokeLater(() -> notice[0].setVisible(true));
			TestSupport.press(TestSupport.button(TestSupport.waitForWindow("Trial License Notification"), "Register License"));
			// Runs on its own thread, started before the EULA is answered, so it can press Yes
			// while clickWhenShown is still waiting for the EULA to close.
			Thread confirm = TestSupport.clickLater("Exit?", "Yes");
			TestSupport.clickWhenShown("EULA", "Continue Trial");
			confirm.join();
			// The notice may close only after the confirmation is answered, so the test waits up
			// to 5 s before asserting that it hid.
			for (int i = 0; i < 100 && shown.isShowing(); i++)
				Thread.sleep(50);
			assertFalse(shown.isShowing());
			assertTrue(TestSupport.windows("Register License").isEmpty());
		}
		finally
		{
			TestSupport.onEdt(notice[0]::dispose);
		}
	}
}
