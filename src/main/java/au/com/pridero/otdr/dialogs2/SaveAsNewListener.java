/*
 * Delegates the click to VirtualFibreDialog.saveAsNew, with no checks or state of its own.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAsNewListener implements ActionListener {

    private VirtualFibreDialog traceWindow;

    SaveAsNewListener(VirtualFibreDialog traceWindow) {
        this.traceWindow = traceWindow;
    }

    public final void actionPerformed(ActionEvent ae) {
        traceWindow.saveAsNew();
     }

}
