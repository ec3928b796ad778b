/*
 * Handles the central transmit button. It reverses the test direction and resets both wavelengths,
 * the settle count, the reading and the laser, so the new direction starts from a clean state. It
 * then relabels the two columns and shows only the Tx button at the new source end.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TransmitListener implements ActionListener 
{
    private InsertionLossMetersDialog owner;
    
    TransmitListener(final InsertionLossMetersDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent evt)
	{
    	//*********** Toggle the measurements and wavelengths
        owner.aEndSelected = !owner.aEndSelected;
                
        		owner.sourceWavelengthIndex = 0;
        		owner.meterWavelengthIndex = 0;
        		owner.stableTicks = 0;
        		
        // Reset to defaults
        owner.measuredPower = -1.0f;
        // With the reading at -1 and the laser off, the meter shows LOW until a Tx press and the
        // next timer tick produce a new value.
        owner.transmitting = false;
        
        if(owner.aEndSelected)
        {
            owner.transmitButton.setText(">>>TRANSMIT>>>");
            owner.sourceLabel.setText("Light Source");
            owner.meterLabel.setText("Power Meter");
            
            owner.aEndTxButton.setVisible(true);
            owner.bEndTxButton.setVisible(false);
        }
        else
        {
            owner.transmitButton.setText("<<<TRANSMIT<<<");
            owner.sourceLabel.setText("Power Meter");
            owner.meterLabel.setText("Light Source");
            
            owner.aEndTxButton.setVisible(false);
            owner.bEndTxButton.setVisible(true);
        }
        
    	owner.refreshDisplay();
	}
}
