/*
 * Colours the dialog's 1490 B-A loss field white while its whole text is an optionally signed
 * number with at most three decimals, such as 0.29, and red otherwise, such as .29 or an empty
 * field.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class Loss1490BAWatcher implements CaretListener {
    private SpanDialog dialog;

    Loss1490BAWatcher(SpanDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void caretUpdate(CaretEvent e) {
        if(this.dialog.loss1490BA.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            this.dialog.loss1490BA.setBackground(Color.WHITE);
        } else {
            this.dialog.loss1490BA.setBackground(Color.RED);
        }
    }
}
