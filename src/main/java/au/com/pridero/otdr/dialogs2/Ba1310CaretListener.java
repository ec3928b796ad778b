/*
 * Recolours the B-A 1310 loss field on each caret update: white when its text is a valid loss
 * value, red otherwise.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class Ba1310CaretListener implements CaretListener {

    private GponSplitterDialog dialog;
    
    Ba1310CaretListener(GponSplitterDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void caretUpdate(CaretEvent caretEvent) {
        // The text needs at least one integer digit: "0.25" passes, while ".25" and an empty field
        // fail.
        if (dialog.ba1310Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            dialog.ba1310Field.setBackground(Color.WHITE);
        } else {
            dialog.ba1310Field.setBackground(Color.RED);
        }
    }
}
