package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the 1550 nm A-B loss field to the editor's validateAb1550.
 */
final class NonReflectiveAb1550Listener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	NonReflectiveAb1550Listener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.validateAb1550();
	}
}
