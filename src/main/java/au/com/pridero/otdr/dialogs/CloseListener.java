/*
 * Hides the slide-show frame when fired; the frame is not disposed, so it can be shown again.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {
    private SlideShowFrame frame;

    CloseListener(SlideShowFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.frame.setVisible(false);
    }
}
