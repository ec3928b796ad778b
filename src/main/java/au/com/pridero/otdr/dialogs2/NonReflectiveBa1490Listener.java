package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Checks the 1490 nm B-A loss as it is typed.
 */
final class NonReflectiveBa1490Listener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	NonReflectiveBa1490Listener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.validateBa1490();
	}
}
