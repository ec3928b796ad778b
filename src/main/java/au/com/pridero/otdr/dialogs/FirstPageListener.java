/*
 * Jumps the slide show to page 0, then lets updateNavigation refresh the button states and repaint
 * the slide.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstPageListener implements ActionListener {
    private SlideShowFrame frame;

    FirstPageListener(SlideShowFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.frame.pageIndex = 0;
        this.frame.updateNavigation();
    }
}
