package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 *Manages the selection of the item to the right of the current selection in a 
 *comboBox
 */
final class NextItemListener implements ActionListener
{
	private JComboBox box;
	
	NextItemListener(JComboBox box)
	{
		this.box = box;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		int cur = box.getSelectedIndex();
		// Stops at the last item. With nothing selected, -1 passes the check and the first item is
		// chosen; an empty list is left alone.
		if(cur < box.getItemCount() - 1)
		{
			box.setSelectedIndex(cur + 1);
		}
	}
}
