package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Checks the 1490 nm A-B loss as it is typed.
 */
final class NonReflectiveAb1490Listener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	NonReflectiveAb1490Listener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.validateAb1490();
	}
}
