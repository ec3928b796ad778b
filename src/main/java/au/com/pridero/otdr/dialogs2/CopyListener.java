/*
 * Handler for the popup's Copy item: each click calls copy() on the dialog that owns the menu.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyListener implements ActionListener
{
	private EventContextMenu menu;

	CopyListener(EventContextMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		menu.owner.copy();
	}
}
