/*
 * Colours the dialog's length field white while its whole text is one or more digits, such as
 * 1000, and red otherwise, such as when it is empty or holds 10.5, re-checking on every caret
 * event.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class LengthWatcher implements CaretListener {
    private SpanDialog dialog;

    LengthWatcher(SpanDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void caretUpdate(CaretEvent e) {
        if(this.dialog.lengthField.getText().matches("\\d+")) {
            this.dialog.lengthField.setBackground(Color.WHITE);
        } else {
            this.dialog.lengthField.setBackground(Color.RED);
        }
    }
}
