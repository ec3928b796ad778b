/*
 * Feeds each move of the time slider into the global averaging time and the acquisition progress,
 * then recalculates the selected trace; moves are ignored while no trace is selected.
 */
package au.com.pridero.otdr.ui.trace;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import au.com.pridero.otdr.belcore.TraceAcquisition;
import au.com.pridero.otdr.belcore.TraceCalculator;
import au.com.pridero.otdr.belcore.TraceSettings;

/**
 * Manages the movement of the time slider in the trace adjust dialog
 */
final class TimeSliderListener implements ChangeListener
{
	private JSlider timeSlider;
	private TraceAdjustDialog dialog;
	
	TimeSliderListener(TraceAdjustDialog dialog, JSlider timeSlider)
	{
		this.dialog = dialog;
		this.timeSlider = timeSlider;
	}
	
	@Override
	public final void stateChanged(ChangeEvent ce)
	{
		if(dialog.owner.selectedTrace != null)
		{
			// The slider value, from 1 to 300, is used as it stands for both calls; the dialog
			// caps the slider's start position at 300.
			TraceSettings.setAverageTime(timeSlider.getValue());
			TraceAcquisition.setProgress(timeSlider.getValue());
			TraceCalculator.calculate(dialog.owner.selectedTrace);
		}
	}
}
