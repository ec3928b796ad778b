/*
 * Handler for the popup's Delete item, reaching the owning dialog through the menu's owner field
 * and calling its delete().
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteListener implements ActionListener
{
	private EventContextMenu menu;

	DeleteListener(EventContextMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Events deleted
		menu.owner.delete();
	}
}
