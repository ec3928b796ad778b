package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards caret moves in the 1625 nm A-B loss field to the editor's validateAb1625.
 */
final class NonReflectiveAb1625Listener implements CaretListener
{
	private NonReflectiveEventDialog editor;

	NonReflectiveAb1625Listener(NonReflectiveEventDialog editor)
	{
		this.editor = editor;
	}

	@Override
	public void caretUpdate(CaretEvent ce)
	{
		editor.validateAb1625();
	}
}
