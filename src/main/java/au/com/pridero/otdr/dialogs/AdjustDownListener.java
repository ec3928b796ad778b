/*
 * Adds the spinner's step to the offsets by passing it unchanged to TraceOffsetDialog.shiftTraces
 * when Adjust Down is pressed.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdjustDownListener implements ActionListener
{
	private TraceOffsetDialog dialog;

	AdjustDownListener(TraceOffsetDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		int value = (Integer) dialog.stepSpinner.getValue();
		dialog.shiftTraces(value);
	}
}
