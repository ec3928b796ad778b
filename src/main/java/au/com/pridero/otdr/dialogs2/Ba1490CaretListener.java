/*
 * Recolours the B-A 1490 loss field on each caret update, white for a valid loss number and red
 * for anything else.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class Ba1490CaretListener implements CaretListener {

    private GponSplitterDialog dialog;

    Ba1490CaretListener(GponSplitterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void caretUpdate(CaretEvent caretEvent) {
        // Up to three fraction digits are allowed: "4.125" passes, while "4.1250" fails and turns
        // red.
        if (dialog.ba1490Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            dialog.ba1490Field.setBackground(Color.WHITE);
        } else {
            dialog.ba1490Field.setBackground(Color.RED);
        }
    }
}
