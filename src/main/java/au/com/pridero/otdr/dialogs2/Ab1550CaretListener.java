/*
 * On each caret update, paints the A-B 1550 loss field white if its text is a valid loss value and
 * red if not.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class Ab1550CaretListener implements CaretListener {

    private GponSplitterDialog dialog;
    
    Ab1550CaretListener(GponSplitterDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void caretUpdate(CaretEvent caretEvent) {
        // An optional sign, digits, then at most three decimals: "12.345" passes, while "12.3456"
        // and " 1" fail.
        if (dialog.ab1550Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            dialog.ab1550Field.setBackground(Color.WHITE);
        } else {
            dialog.ab1550Field.setBackground(Color.RED);
        }
    }
}
