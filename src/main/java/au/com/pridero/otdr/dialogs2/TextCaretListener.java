package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the raw text area to the editor.
 */
final class TextCaretListener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	TextCaretListener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.updateRawTextCursor();
	}
}
