package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the end field to the editor.
 */
final class EndCaretListener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	EndCaretListener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.updateEndCursor();
	}
}
