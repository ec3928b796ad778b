/*
 * Toggles the laser for the B end and redraws. With no fibre connected it first shows the blocking
 * warning but still toggles, and the timer then keeps reading LOW.
 */
package au.com.pridero.otdr.dialogs;

import au.com.pridero.otdr.trace.VirtualFibreRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TxBListener implements ActionListener 
{
    private InsertionLossMetersDialog owner;
    
	TxBListener(final InsertionLossMetersDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent evt)
	{
    	if(VirtualFibreRegistry.getCurrent() ==null)
        {
        	owner.showNoFiberWarning();
        }
    	
    	owner.transmitting = !owner.transmitting;
    	owner.refreshDisplay();
	}
}
