package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Validates the 1625 nm B-A loss field on each caret move.
 */
final class NonReflectiveBa1625Listener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	NonReflectiveBa1625Listener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.validateBa1625();
	}
}
