/*
 * Hides the offset dialog on Close; offsets already applied stay, and the dialog object remains
 * available to show again.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OffsetCloseListener implements ActionListener
{
	private TraceOffsetDialog dialog;

	OffsetCloseListener(TraceOffsetDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		dialog.setVisible(false);
	}
}
