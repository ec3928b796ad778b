/*
 * Subtracts the spinner's step from the offsets by passing its negation to
 * TraceOffsetDialog.shiftTraces when Adjust Up is pressed.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdjustUpListener implements ActionListener
{
	private TraceOffsetDialog dialog;

	AdjustUpListener(TraceOffsetDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		int value = (Integer) dialog.stepSpinner.getValue();
		dialog.shiftTraces(-value);
	}
}
