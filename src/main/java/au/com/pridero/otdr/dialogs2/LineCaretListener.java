package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the 1625 nm B-A loss field to the editor's validateBa1625.
 */
final class LineCaretListener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	LineCaretListener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.validateBa1625();
	}
}
