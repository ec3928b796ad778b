package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the selection field to the editor.
 */
final class SelectionCaretListener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	SelectionCaretListener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.updateSelectionCursor();
	}
}
