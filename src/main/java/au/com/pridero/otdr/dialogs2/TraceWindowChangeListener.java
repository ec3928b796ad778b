package au.com.pridero.otdr.dialogs2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds the split pane divider at the window's stored dividerLocation.
 */
final class TraceWindowChangeListener implements ChangeListener {

    private VirtualFibreDialog traceWindow;

    TraceWindowChangeListener(VirtualFibreDialog traceWindow) {
        this.traceWindow = traceWindow;
    }

    public final void stateChanged(ChangeEvent e) {
        // On every change the divider is put back at dividerLocation.
        traceWindow.splitPane.setDividerLocation(traceWindow.dividerLocation);
    }

}
