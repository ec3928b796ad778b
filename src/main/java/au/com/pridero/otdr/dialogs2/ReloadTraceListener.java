package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadTraceListener implements ActionListener {

    private VirtualFibreDialog traceWindow;

    ReloadTraceListener(VirtualFibreDialog traceWindow) {
        this.traceWindow = traceWindow;
    }

    public final void actionPerformed(ActionEvent e) {

        // Hides the event popup before the trace is replaced.
        traceWindow.eventTableModel.setVisible(false);

        final boolean readOnlyFlag;
        final String traceName;

        // The name and read-only flag are captured before loadTraceData and written back after it,
        // so a reload keeps them.
        readOnlyFlag = traceWindow.otdrTrace.isReadOnly();
        traceName = traceWindow.otdrTrace.getTraceName();

        traceWindow.otdrTrace.loadTraceData(traceWindow.getTraceID());
        traceWindow.events = traceWindow.otdrTrace.getEvents();
        // The selection is cleared because events now refers to the reloaded list.
        traceWindow.selectedEvent = null;
        traceWindow.selectedEvents.clear();

        traceWindow.otdrTrace.setTraceName(traceName);
        traceWindow.otdrTrace.setReadOnly(readOnlyFlag);
        traceWindow.eventListModel.setEvents(traceWindow.events);

        traceWindow.update();
    }
}
