package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the editor through close() when the Cancel button fires.
 */
final class NonReflectiveCancelListener implements ActionListener
{
	private NonReflectiveEventDialog editor;

	NonReflectiveCancelListener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		editor.close();
	}
}
