package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards raw text caret moves to the editor for column tracking.
 */
final class ColumnCaretListener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	ColumnCaretListener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.updateRawTextColumnCursor();
	}
}
