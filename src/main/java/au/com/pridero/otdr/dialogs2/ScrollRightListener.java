/*
 * Scrolls the fibre display right by one step per press.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScrollRightListener implements ActionListener {

    private VirtualFibreDialog traceWindow;

    ScrollRightListener(VirtualFibreDialog traceWindow) {
        this.traceWindow = traceWindow;
    }
    public final void actionPerformed(ActionEvent e) {

        final int width = traceWindow.fibreDisplay.getAreaWidth();
        // For width 800 the step is 800 / 40 + 1 = 21. The +1 keeps the step at least 1 when the
        // width is under 40.
        traceWindow.fibreDisplay.horizontalScroll(+(width / 40 + 1));

    }

}
