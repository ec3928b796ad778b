/*
 * Turns noise drawing on or off from the dialog's Yes/No combo box and recalculates the selected
 * trace; nothing happens while no trace is selected.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

import au.com.pridero.otdr.belcore.TraceCalculator;

/**
 *Manages the selection of the noise setting in the per trace dialog
 */
final class NoiseListener implements ItemListener
{
	private JComboBox box;
	private TraceAdjustDialog dialog;
	
	NoiseListener(TraceAdjustDialog dialog, JComboBox box)
	{
		this.dialog = dialog;
		this.box = box; 
	}
	
	@Override
	public final void itemStateChanged(ItemEvent ie)
	{
		if(dialog.owner.selectedTrace != null)
		{
			// Any item other than the exact text "Yes" turns noise drawing off.
			if(box.getSelectedItem().toString().equals("Yes"))
			{
				TraceCalculator.setDrawNoise(true);
			}
			else
			{
				TraceCalculator.setDrawNoise(false);
			}
			TraceCalculator.calculate(dialog.owner.selectedTrace);
		}
	}
}
