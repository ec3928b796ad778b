/*
 * Opens the licensing and proxy guide PDF in the system's default browser through Desktop. An
 * IOException from the browse call is only printed to the error stream, so the user sees nothing.
 */
package au.com.pridero.otdr.licensing;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;

final class LicensingGuideListener implements ActionListener
{
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		try
		{
			Desktop.getDesktop().browse(URI.create("http://www.fibreline.example/otdrem/"
					+ "Fibreline%20Labs%20OTDR%20Emulator%20Licensing%20and%20Proxy%20Server%20Guide.pdf"));
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
}
