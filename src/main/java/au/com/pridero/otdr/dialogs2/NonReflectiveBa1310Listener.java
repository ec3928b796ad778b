package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Checks the 1310 nm B-A loss as it is typed.
 */
final class NonReflectiveBa1310Listener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	NonReflectiveBa1310Listener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.validateBa1310();
	}
}
