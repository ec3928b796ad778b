/*
 * Handler for the popup's Cut item: each click calls cut() on the dialog that owns the menu.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CutListener implements ActionListener
{
	private EventContextMenu menu;

	CutListener(EventContextMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		menu.owner.cut();
	}
}
