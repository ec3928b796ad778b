package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 *Manages the selection of the item to the left of the current selection in a 
 *comboBox
 */
final class PreviousItemListener implements ActionListener
{
	private JComboBox box;
	
	PreviousItemListener(JComboBox box)
	{
		this.box = box;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		int cur = box.getSelectedIndex();
		// Stops at the first item; with nothing selected the index is -1 and nothing changes.
		if(cur > 0)
		{
			box.setSelectedIndex(cur - 1);
		}
	}
}
