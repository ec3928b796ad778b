/*
 * Reloads the edited fibre from the window's fibre id and replaces the window's event list with
 * the reloaded events. It then clears both selections and refreshes the list model and window,
 * keeping the name and read-only flag the fibre had before.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadFibreListener implements ActionListener {

    private VirtualFibreDialog traceWindow;

    ReloadFibreListener(VirtualFibreDialog traceWindow) {
        this.traceWindow = traceWindow;
    }

    public final void actionPerformed(ActionEvent e) {

        // The event popup is hidden first, because the events it was opened for are about to be
        // replaced.
        traceWindow.eventPopup.setVisible(false);

        final boolean readOnlyFlag;
        final String name;

        // The name and read-only flag are captured before reload and written back after it,
        // so a reload keeps them.
        readOnlyFlag = traceWindow.editedFibre.isReadOnly();
        name = traceWindow.editedFibre.getName();

        traceWindow.editedFibre.reload(traceWindow.getFibreId());
        // The events are fetched again after reload so the window and list model work on the
        // reloaded list.
        traceWindow.events = traceWindow.editedFibre.getEvents();
        traceWindow.selectedEvent = null;
        traceWindow.selectedEvents.clear();

        traceWindow.editedFibre.setName(name);
        traceWindow.editedFibre.setReadOnly(readOnlyFlag);
        traceWindow.eventListModel.setEvents(traceWindow.events);

        traceWindow.update();
    }
}
