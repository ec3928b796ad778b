package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the 1310 nm A-B loss field to the editor's validateAb1310.
 */
final class StartCaretListener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	StartCaretListener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.validateAb1310();
	}
}
