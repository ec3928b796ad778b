/*
 * Recolours the A-B 1490 loss field on each caret update, white for a valid loss number and red
 * for anything else.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class Ab1490CaretListener implements CaretListener {

    private GponSplitterDialog dialog;
    
    Ab1490CaretListener(GponSplitterDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void caretUpdate(CaretEvent caretEvent) {
        // matches() needs the entire text to fit: "+0.5" passes, while "0.", "1e3" and "3.14159"
        // fail.
        if (dialog.ab1490Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            dialog.ab1490Field.setBackground(Color.WHITE);
        } else {
            dialog.ab1490Field.setBackground(Color.RED);
        }
    }
}
