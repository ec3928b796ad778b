package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Checks the 1310 nm A-B loss as it is typed.
 */
final class NonReflectiveAb1310Listener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	NonReflectiveAb1310Listener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.validateAb1310();
	}
}
