package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Discards the editor's pending changes when the Reset action fires.
 */
final class ResetActionListener implements ActionListener
{
	private NonReflectiveEventDialog editor;

	ResetActionListener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		editor.resetChanges();
	}
}
