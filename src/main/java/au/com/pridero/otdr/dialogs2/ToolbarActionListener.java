package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Resets the split pane divider to 200.
 */
final class ToolbarActionListener implements ActionListener {

    private VirtualFibreDialog traceWindow;

    ToolbarActionListener(VirtualFibreDialog traceWindow) {
        this.traceWindow = traceWindow;
    }

    public final void actionPerformed(ActionEvent e) {
        traceWindow.splitterDivider.setDividerLocation(200);
        // The ratio is stored as well, so later change events keep the divider at 200.
        traceWindow.splitterRatio = 200;
    }

}
