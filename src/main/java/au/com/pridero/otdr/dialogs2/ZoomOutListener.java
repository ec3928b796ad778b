package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each press calls zoomOut() once on the fibre display.
 */
final class ZoomOutListener implements ActionListener {

    private VirtualFibreDialog traceWindow;

    ZoomOutListener(VirtualFibreDialog traceWindow) {
        this.traceWindow = traceWindow;
    }

    public final void actionPerformed(ActionEvent e) {
        traceWindow.fibreDisplay.zoomOut();
    }

}
