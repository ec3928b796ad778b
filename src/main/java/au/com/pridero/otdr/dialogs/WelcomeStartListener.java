/*
 * Stores DisplayWelcome as "false" when the don't-show box is checked, otherwise "true", and saves
 * the properties. The finally block hides the dialog even if saving fails.
 */
package au.com.pridero.otdr.dialogs;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.errorreport.TraceExporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WelcomeStartListener implements ActionListener
{
	private WelcomeDialog welcomeDialog;

	WelcomeStartListener(WelcomeDialog welcomeDialog)
	{
		this.welcomeDialog = welcomeDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		try
		{
			if (welcomeDialog.dontShowAgainBox.isSelected())
				Main.properties.setProperty("DisplayWelcome","false");
			else
				Main.properties.setProperty("DisplayWelcome","true");

			TraceExporter.saveProperties(Main.properties);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			welcomeDialog.setVisible(false);
		}
	}
}
