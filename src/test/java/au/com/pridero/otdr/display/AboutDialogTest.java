package au.com.pridero.otdr.display;

import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.TestSupport;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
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

	/** The main window's menu item at the path of item texts, e.g. "Help", "About". */
	public static JMenuItem menuItem(String... path) throws InterruptedException
	{
		Component[] items = ((JFrame) TestSupport.waitForWindow("VanGuard Data OTDR Emulator")).getJMenuBar().getComponents();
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

	@Test
	public void aboutShowsVersionAndTrialBuild() throws Exception
	{
		TestSupport.press(menuItem("Help", "About"));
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
