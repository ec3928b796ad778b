package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the 1550 nm B-A loss field to the editor's validateBa1550.
 */
final class NonReflectiveBa1550Listener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	NonReflectiveBa1550Listener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.validateBa1550();
	}
}
