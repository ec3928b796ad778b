package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the notes area to the editor for line tracking.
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
		editor.updateNotesLineCursor();
	}
}
