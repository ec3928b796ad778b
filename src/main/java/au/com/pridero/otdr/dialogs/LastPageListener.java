/*
 * Jumps to the page index stored in lastPage, then has updateNavigation clamp it, refresh the
 * buttons and repaint the canvas.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LastPageListener implements ActionListener {
    private SlideShowFrame frame;

    LastPageListener(SlideShowFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.frame.pageIndex = this.frame.lastPage;
        this.frame.updateNavigation();
    }
}
