/*
 * Recolours the A-B 1310 loss field on each caret update: white when its text is a valid loss
 * value, red otherwise.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class Ab1310CaretListener implements CaretListener {

    private GponSplitterDialog dialog;
    
    Ab1310CaretListener(GponSplitterDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void caretUpdate(CaretEvent caretEvent) {
        // The whole text must match: "-2.125" and "7" pass, while "", ".5" and "1.2345" fail.
        if (dialog.ab1310Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            dialog.ab1310Field.setBackground(Color.WHITE);
        } else {
            dialog.ab1310Field.setBackground(Color.RED);
        }
    }
}
