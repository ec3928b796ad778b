/*
 * Routes each action event, whatever its source, to the static ReflectiveEventDialog.save with the
 * dialog supplied at construction.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelSaveListener implements ActionListener {
    private ReflectiveEventDialog owner;

    PanelSaveListener(ReflectiveEventDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ReflectiveEventDialog.save(this.owner);
    }
}
