package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import au.com.pridero.otdr.trace.Event;

final class DeleteEventListener implements ActionListener {

    private VirtualFibreDialog traceWindow;

    DeleteEventListener(VirtualFibreDialog traceWindow) {
        this.traceWindow = traceWindow;
    }

    public final void actionPerformed(ActionEvent e) {
        // Set first so EventListingPanel.mouseMoved keeps the open popup up. This method never resets it.
        traceWindow.deletingEvents = true;

        // Only the events list is changed here. selectedEvents still holds the removed events.
        for(Event ev: traceWindow.selectedEvents)
            traceWindow.events.remove(ev);

        traceWindow.eventListModel.setEvents(traceWindow.events);
    }

}
