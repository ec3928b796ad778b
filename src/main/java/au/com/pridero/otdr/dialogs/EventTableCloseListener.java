package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to EventTableFrame.closeFrame for the owner and ignores the event itself.
 */
final class EventTableCloseListener implements ActionListener {
    private EventTableFrame owner;

    EventTableCloseListener(EventTableFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        EventTableFrame.closeFrame(this.owner);
    }
}
