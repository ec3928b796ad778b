package au.com.pridero.otdr.dialogs;

import au.com.pridero.otdr.trace.VirtualFibreRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TxAListener implements ActionListener 
{
    private InsertionLossMetersDialog owner;
    
	TxAListener(final InsertionLossMetersDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent evt)
	{
		// The warning does not stop the toggle, and stableTicks is not reset here.
		if(VirtualFibreRegistry.getCurrent() ==null)
        {
        	owner.showNoFiberWarning();
        }
		
        owner.transmitting = !owner.transmitting;
        owner.refreshDisplay();
	}
}
