package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AEndWavelengthListener implements ActionListener 
{
    private InsertionLossMetersDialog owner;
    
    AEndWavelengthListener(final InsertionLossMetersDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent evt) 
	{
		// While the A end transmits, this steps the source wavelength, otherwise the meter
		// wavelength. The wrap and the stableTicks reset match BEndWavelengthListener.
		if(owner.aEndSelected)
		{
			// Set the next wavelength to be used for transmit
        	++owner.sourceWavelengthIndex;
			if(owner.sourceWavelengthIndex > 2)
			{
				owner.sourceWavelengthIndex = 0;
			}
		}
        else
        {
			// Get the next wavelength measurement value
			++owner.meterWavelengthIndex;
			if(owner.meterWavelengthIndex > 2)
			{
				owner.meterWavelengthIndex = 0;
			}
        }
		
		owner.stableTicks=0;
		owner.refreshDisplay();
	}
}
