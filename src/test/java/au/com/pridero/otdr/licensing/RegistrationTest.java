/*
 * Drives license registration end to end against a licensing server started for the class, whose
 * address is set as the licensing WSDL system property. The test passes the EULA gate, submits
 * with a field missing, then submits a full set of details, which the server refuses. It then
 * submits again after the server is stopped. The shared licensing field is started once in start()
 * and is still read for its address after stop, both for the property and for the copied error
 * text. answer() wraps each Submit press so that the message dialog is read and closed before the
 * next step runs.
 */
package au.com.pridero.otdr.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.StandIns;
import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.errorreport.TraceExporter;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J27: registration needs the EULA accepted and all details entered, sends them to the licensing
 * service (the stand-in, which refuses) and shows the refusal; a service that cannot be reached
 * gives the server-error dialog, whose button copies the error; an error without a message shows
 * that dialog too.
 */
public class RegistrationTest
{
	private static StandIns licensing;

	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
		// The address of this server is used twice: for the WSDL property and for the expected
		// text of the copied error after the server has been stopped.
		licensing = StandIns.start("LicensingServer.java", "0");
		System.setProperty("otdr.licensing.wsdl", licensing.address);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		licensing.stop();
	}

	@Test
	public void registrationIsRefusedByTheServiceAndAnUnreachableServiceIsReported() throws Exception
	{
		// The one-element array lets the lambda run on the event thread hand the dialog back,
		// because a lambda can only capture effectively final locals.
		RegisterLicenseDialog[] form = new RegisterLicenseDialog[1];
		TestSupport.onEdt(() -> form[0] = new RegisterLicenseDialog());
		// invokeLater rather than onEdt leaves the test thread free to wait for the EULA window
		// that showing the form brings up, and to click it.
		SwingUtilities.invokeLater(() -> form[0].setVisible(true));
		Window eula = TestSupport.waitForWindow("EULA");
		// Accept stays disabled until the read-and-understand box has been clicked.
		assertFalse(TestSupport.button(eula, "Accept").isEnabled());
		TestSupport.onEdt(() -> TestSupport.button(eula, "I have read and understand the EULA conditions").doClick());
		TestSupport.clickWhenShown("EULA", "Accept");
		Window shown = TestSupport.waitForWindow("Register License");
		AbstractButton submit = TestSupport.button(shown, "Submit License");
		try
		{
			TestSupport.onEdt(() -> {
				form[0].licenseField.setText("LIC-0001");
				form[0].emailField.setText("trainee@example.test");
			});
			// Only the license and the email are filled in, so Submit stops at the missing-details
			// message.
			assertEquals("You need to enter Registered Email, License No. and password first", answer(submit, "Enter Details"));

			TestSupport.onEdt(() -> form[0].passwordField.setText("secret"));
			assertEquals("You submitted an invalid License / Password", answer(submit, "Message"));
			List<String> requests = licensing.lines("registerLicense");
			// Exactly one registerLicense line means the earlier incomplete submit sent nothing to
			// the server.
			assertEquals(1, requests.size());
			assertTrue(requests.get(0).startsWith("registerLicense license=LIC-0001 userEmail=trainee@example.test"));

			// With the server stopped, the next Submit cannot reach the WSDL address and gets the
			// Server Access Error dialog instead of a message.
			licensing.stop();
			StandIns.asWindows(() -> {
				TestSupport.press(submit);
				Window error = TestSupport.waitForWindow("Server Access Error");
				TestSupport.onEdt(() -> TestSupport.button(error, "Copy Error Detail").doClick());
				TestSupport.clickWhenShown("Server Access Error", "OK");
				return null;
			});
			String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			// The Copy Error Detail button placed the error text on the system clipboard, and that
			// text names the address that could not be reached.
			assertTrue(copied, copied.startsWith("The Message Was: Failed to access the WSDL at: " + licensing.address));
		}
		finally
		{
			// Disposing the form in finally keeps a failed assertion from leaving it open for
			// later tests.
			TestSupport.onEdt(form[0]::dispose);
		}
	}

	@Test
	public void serverErrorWithoutMessageIsShown() throws Exception
	{
		// The exception has no message; the test passes once the dialog appears and its OK button
		// closes it.
		SwingUtilities.invokeLater(() -> TraceExporter.showServerError(new Exception()));
		TestSupport.clickWhenShown("Server Access Error", "OK");
	}

	/** Presses Submit as on Windows and returns the message of the dialog it shows, closing it. */
	private static String answer(AbstractButton submit, String title) throws Exception
	{
		return StandIns.asWindows(() -> {
			TestSupport.press(submit);
			Window dialog = TestSupport.waitForWindow(title);
			// The option pane is taken as the first component of the dialog's content pane and
			// kept, so its message can still be read after OK closes the dialog.
			JOptionPane pane = (JOptionPane) ((javax.swing.JDialog) dialog).getContentPane().getComponent(0);
			TestSupport.clickWhenShown(title, "OK");
			return String.valueOf(pane.getMessage());
		});
	}
}
