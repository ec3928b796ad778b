/*
 * Colours the dialog's 1310 A-B loss field white while its whole text is an optionally signed
 * number with at most three decimals, such as -0.33, and red otherwise, such as .33 or 0.3300.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class Loss1310ABWatcher implements CaretListener {
    private SpanDialog dialog;

    Loss1310ABWatcher(SpanDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void caretUpdate(CaretEvent e) {
        if(this.dialog.loss1310AB.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            this.dialog.loss1310AB.setBackground(Color.WHITE);
        } else {
            this.dialog.loss1310AB.setBackground(Color.RED);
        }
    }
}
