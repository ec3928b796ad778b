/*
 * Advances one page; updateNavigation then clamps the index, so a press on the last page leaves it
 * at lastPage.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextPageListener implements ActionListener {
    private SlideShowFrame frame;

    NextPageListener(SlideShowFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ++this.frame.pageIndex;
        this.frame.updateNavigation();
    }
}
