/*
 * Keeps the A-B 1625 loss field's background in step with its text: white for a valid number, red
 * otherwise, on each caret update.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class Ab1625CaretListener implements CaretListener {

    private GponSplitterDialog dialog;
    
    Ab1625CaretListener(GponSplitterDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void caretUpdate(CaretEvent caretEvent) {
        // The pattern must cover the full text, so "-0.001" stays white while "-" or "1,5" turns
        // red.
        if (dialog.ab1625Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            dialog.ab1625Field.setBackground(Color.WHITE);
        } else {
            dialog.ab1625Field.setBackground(Color.RED);
        }
    }
}
