/*
 * Handler for the Delete menu item: calls delete() on the VirtualFibreDialog stored in the owning
 * EditPopupMenu's owner field.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteActionListener implements ActionListener {
    private EditPopupMenu owner;

    DeleteActionListener(final EditPopupMenu owner) {
        this.owner = owner;
    }

    @Override
        public final void actionPerformed(final ActionEvent e) {
            owner.owner.delete();
        }
    }
