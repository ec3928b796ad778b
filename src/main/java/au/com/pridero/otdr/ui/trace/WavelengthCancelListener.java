/*
 * Hides the wavelength dialog it was given when the cancel action fires, leaving the trace
 * settings unchanged.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WavelengthCancelListener implements ActionListener
{
	private WavelengthDialog	dialog;

	WavelengthCancelListener(WavelengthDialog parDialog)
	{
		dialog = parDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dialog.setVisible(false);
	}
}
