package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the 1490 nm A-B loss field to the editor's validateAb1490.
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
		editor.validateAb1490();
	}
}
