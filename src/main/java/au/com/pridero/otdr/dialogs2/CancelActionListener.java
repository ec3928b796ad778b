/*
 * Hides the splitter dialog when Cancel is pressed, leaving the events list and any edited
 * splitter untouched.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {

    private GponSplitterDialog dialog;
    
    CancelActionListener(GponSplitterDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.setVisible(false);
    }
}
