/*
 * Sets the vertical offset of traces back to zero and repaints the viewport. With the visibility
 * box checked, only displayed, unselected traces are reset; unchecked, every trace in the dialog's
 * array is reset, matching the filter used by shiftTraces.
 */
package au.com.pridero.otdr.dialogs;

import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.trace.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetOffsetListener implements ActionListener
{
	private TraceOffsetDialog dialog;

	ResetOffsetListener(TraceOffsetDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		boolean onlyVisible = dialog.onlyVisibleBox.isSelected();

		for (Trace selectedTrace : dialog.traces)
		{
			if ((selectedTrace.isSelected() == false && onlyVisible && selectedTrace.isDisplayed())
			|| (onlyVisible == false))
			{
				selectedTrace.setVerticalOffset(0);
			}
		}

		TraceViewport.getPanel().repaint();
	}
}
