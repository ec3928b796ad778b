package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the cursor field to the editor.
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
		editor.updateDisplayCursor();
	}
}
