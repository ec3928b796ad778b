/*
 * Keeps the B-A 1625 loss field's background in step with its text: white for a valid number, red
 * otherwise, on each caret update.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class Ba1625CaretListener implements CaretListener {

    private GponSplitterDialog dialog;
    
    Ba1625CaretListener(GponSplitterDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void caretUpdate(CaretEvent caretEvent) {
        // Whitespace is not allowed: "0.05" passes, while "0.05 " or "0. 05" turns red.
        if (dialog.ba1625Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            dialog.ba1625Field.setBackground(Color.WHITE);
        } else {
            dialog.ba1625Field.setBackground(Color.RED);
        }
    }
}
