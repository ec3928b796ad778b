package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Resets the split pane divider to 200.
 */
final class ResetDividerListener implements ActionListener {

    private VirtualFibreDialog traceWindow;

    ResetDividerListener(VirtualFibreDialog traceWindow) {
        this.traceWindow = traceWindow;
    }

    public final void actionPerformed(ActionEvent e) {
        traceWindow.splitPane.setDividerLocation(200);
        // The location is stored as well, so later change events keep the divider at 200.
        traceWindow.dividerLocation = 200;
    }

}
