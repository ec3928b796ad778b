package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the editor's event through save() when the Add / Edit button fires.
 */
final class NonReflectiveSaveListener implements ActionListener
{
	private NonReflectiveEventDialog editor;

	NonReflectiveSaveListener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		editor.save();
	}
}
