/*
 * Reacts to each change of the IOR spinner while a trace is selected. It rounds the value to three
 * decimal places, stores it in both the global trace settings and the dialog's time base, then
 * recalculates the selected trace.
 */
package au.com.pridero.otdr.ui.trace;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import au.com.pridero.otdr.belcore.TraceCalculator;
import au.com.pridero.otdr.belcore.TraceSettings;

/**
 * Manages the IOR spinner per trace dialog
 */
final class IORSpinnerListener implements ChangeListener
{
	private JSpinner spinner;
	private TraceAdjustDialog dialog;
	
	IORSpinnerListener(TraceAdjustDialog dialog, JSpinner spinner)
	{
		this.dialog = dialog;
		this.spinner = spinner;
	}
	
	@Override
	public final void stateChanged(ChangeEvent ce)
	{
		if(dialog.owner.selectedTrace != null)
		{
			//Round to three decimal places
			Double D = (Double)spinner.getValue() * 1000;
			// Scaling by 1000, rounding to the nearest whole number and dividing back keeps three
			// places, e.g. 1.47549 becomes 1475.49, then 1475, then 1.475.
			double rounded = Math.round(D);
			rounded = rounded / 1000;
			TraceSettings.setIndexOfRefraction(rounded);
			dialog.settings.setRefractiveIndex(rounded);
			TraceCalculator.calculate(dialog.owner.selectedTrace);
		}
	}
}
