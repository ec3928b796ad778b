/*
 * Colours the dialog's 1490 A-B loss field white while its whole text is an optionally signed
 * number with at most three decimals, such as +0.29, and red otherwise, such as 0.2900 or letters.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class Loss1490ABWatcher implements CaretListener {
    private SpanDialog dialog;

    Loss1490ABWatcher(SpanDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void caretUpdate(CaretEvent e) {
        if(this.dialog.loss1490AB.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            this.dialog.loss1490AB.setBackground(Color.WHITE);
        } else {
            this.dialog.loss1490AB.setBackground(Color.RED);
        }
    }
}
