package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the value field to the editor.
 */
final class ValueCaretListener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	ValueCaretListener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.updateValueCursor();
	}
}
