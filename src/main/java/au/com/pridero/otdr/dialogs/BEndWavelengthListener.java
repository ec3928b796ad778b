/*
 * Handles the B end Wavelength button. It steps whichever wavelength the B end owns: the meter
 * wavelength while A transmits, or the source wavelength while B transmits. It then restarts
 * settling and redraws.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BEndWavelengthListener implements ActionListener 
{
    private InsertionLossMetersDialog owner;
    
	BEndWavelengthListener(final InsertionLossMetersDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent evt)
	{
		if(owner.aEndSelected)
		{
			// Get the next wavelength measurement value
			++owner.meterWavelengthIndex;
			if(owner.meterWavelengthIndex > 2)
			{
				owner.meterWavelengthIndex = 0;
			}
		}
        else
        {
        	// Set the next wavelength to be used for transmit
        	++owner.sourceWavelengthIndex;
			if(owner.sourceWavelengthIndex > 2)
			{
				owner.sourceWavelengthIndex = 0;
			}
        }
		// Zeroing stableTicks makes the next timer readings noisy again, as after any change.
		owner.stableTicks=0;
		owner.refreshDisplay();
	}
}
