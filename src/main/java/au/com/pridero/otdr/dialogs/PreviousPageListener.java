/*
 * Steps back one page; updateNavigation clamps a negative index to 0, so a press on the first page
 * changes nothing.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviousPageListener implements ActionListener {
    private SlideShowFrame frame;

    PreviousPageListener(SlideShowFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        --this.frame.pageIndex;
        this.frame.updateNavigation();
    }
}
