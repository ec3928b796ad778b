/*
 * Each press calls zoom() once on the window's fibre display. The listener keeps no state of its
 * own.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomInListener implements ActionListener {

    private VirtualFibreDialog traceWindow;

    ZoomInListener(VirtualFibreDialog traceWindow) {
        this.traceWindow = traceWindow;
    }

    public final void actionPerformed(ActionEvent e) {
        traceWindow.fibreDisplay.zoom();
    }

}
