package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the 1490 nm B-A loss field to the editor's validateBa1490.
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
		editor.validateBa1490();
	}
}
