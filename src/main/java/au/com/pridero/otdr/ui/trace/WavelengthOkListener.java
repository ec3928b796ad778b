/*
 * Applies the chosen wavelength: it parses the selected entry, stores it in the trace settings,
 * refreshes the owner, then hides the dialog.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import au.com.pridero.otdr.belcore.TraceSettings;

final class WavelengthOkListener implements ActionListener
{
	private WavelengthDialog	dialog;

	WavelengthOkListener(WavelengthDialog parDialog)
	{
		dialog = parDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Removing the " nM" suffix leaves only digits, so an entry such as "1310 nM" parses to
		// 1310.
		int wl = Integer.parseInt(dialog.wavelengths[dialog.wavelengthList.getSelectedIndex()].replace(" nM", ""));
		TraceSettings.setWavelength(wl);
		dialog.owner.refresh();
		dialog.setVisible(false);
	}
}
