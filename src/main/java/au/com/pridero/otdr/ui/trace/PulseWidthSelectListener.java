package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import au.com.pridero.otdr.belcore.TraceCalculator;
import au.com.pridero.otdr.belcore.TraceSettings;

/**
 * Manages the selection of different options in a combo box for altering 
 *the pulse width of a single trace.
 */
final class PulseWidthSelectListener implements ActionListener
{
	private JComboBox box;
	private TraceAdjustDialog dialog;
	
	PulseWidthSelectListener(TraceAdjustDialog dialog, JComboBox box)
	{
		this.dialog = dialog;
		this.box = box;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		if(dialog.owner.selectedTrace != null)
		{
			// The options must be integer strings, or parseInt throws. Selections made by the
			// arrow buttons also pass through here.
			String sel = box.getSelectedItem().toString();
			// Only the global range changes here; Close copies it into the trace.
			TraceSettings.setPulseWidth(Integer.parseInt(sel));
			TraceCalculator.calculate(dialog.owner.selectedTrace);
		}
	}
}
