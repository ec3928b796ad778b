package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the 1310 nm B-A loss field to the editor's validateBa1310.
 */
final class CursorCaretListener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	CursorCaretListener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.validateBa1310();
	}
}
