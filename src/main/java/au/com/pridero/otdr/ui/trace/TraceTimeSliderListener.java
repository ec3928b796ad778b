package au.com.pridero.otdr.ui.trace;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is a listener class which will check the state of the trace time slider.
 * If it is changed, the label of the dialog will be updated.
 */
final class TraceTimeSliderListener implements ChangeListener {

	private TraceTimeDialog dialog;
	
	TraceTimeSliderListener(TraceTimeDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * If the slider is changed, update the label text associated with it.
	 */
	public final void stateChanged(ChangeEvent e){
		// Fires on every value change, including during a drag and on setValue, so the label
		// follows the thumb.
		dialog.updateTimeLabel();
	}
}
