package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the editor's pending changes when the Apply action fires.
 */
final class ApplyActionListener implements ActionListener
{
	private NonReflectiveEventDialog editor;

	ApplyActionListener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		editor.applyChanges();
	}
}
