/*
 * Handler for the popup's Paste item: each click calls pasteEvents() on the dialog that owns the
 * menu.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasteListener implements ActionListener
{
	private EventContextMenu menu;

	PasteListener(EventContextMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		menu.owner.pasteEvents();
	}
}
