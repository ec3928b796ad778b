/*
 * Clears the event selection in both the fibre display and the event table, then repaints the
 * display so the highlight disappears.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearSelectionListener implements ActionListener {

    private VirtualFibreDialog traceWindow;

    ClearSelectionListener(VirtualFibreDialog traceWindow) {
        this.traceWindow = traceWindow;
    }

    public final void actionPerformed(ActionEvent e) {
        traceWindow.fibreDisplay.setEventSelection(null);
        traceWindow.eventTable.clearSelection();
        traceWindow.fibreDisplay.repaint();
    }

}
