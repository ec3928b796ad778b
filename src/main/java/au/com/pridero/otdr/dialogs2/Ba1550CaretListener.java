/*
 * On each caret update, paints the B-A 1550 loss field white if its text is a valid loss value and
 * red if not.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class Ba1550CaretListener implements CaretListener {

    private GponSplitterDialog dialog;

    Ba1550CaretListener(GponSplitterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void caretUpdate(CaretEvent caretEvent) {
        // A leading sign is optional: "-3" and "+3" pass, while "3-" and "--3" fail the full-text
        // match.
        if (dialog.ba1550Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            dialog.ba1550Field.setBackground(Color.WHITE);
        } else {
            dialog.ba1550Field.setBackground(Color.RED);
        }
    }
}
