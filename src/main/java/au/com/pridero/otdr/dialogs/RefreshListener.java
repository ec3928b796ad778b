package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the owner's refresh and ignores the event itself.
 */
final class RefreshListener implements ActionListener {
    private EventTableFrame owner;

    RefreshListener(EventTableFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.refresh();
    }
}
