/*
 * Opens Help > About from the main menu and collects the text of every label in the dialog. Each
 * direct child of the dialog's content pane is cast to JPanel, so a child of any other type would
 * fail the test. The dialog is closed before the assertion, so a failure leaves no window open for
 * later tests. The assertion message is the collected text, so a failure shows what the dialog
 * said.
 */
package au.com.pridero.otdr.display;

import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.TestSupport;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J30: Help > About shows the version and, for a trial user, the trial build.
 */
public class AboutDialogTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	@Test
	public void aboutShowsVersionAndTrialBuild() throws Exception
	{
		TestSupport.press(TestSupport.menuItem("Help", "About"));
		Window about = TestSupport.waitForWindow("Brightline Labs OTDR Emulator");
		String text = "";
		for (Component c : ((AboutDialog) about).getContentPane().getComponents())
			for (Component label : ((JPanel) c).getComponents())
				if (label instanceof JLabel && ((JLabel) label).getText() != null)
					text += ((JLabel) label).getText();
		TestSupport.clickWhenShown("Brightline Labs OTDR Emulator", "OK");
		assertTrue(text, text.contains("Version: 4.5-002_EA") && text.contains("Trial Build") && text.contains("Registered To:"));
	}
}
