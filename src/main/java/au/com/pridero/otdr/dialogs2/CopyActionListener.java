/*
 * Handler for the Copy menu item: calls copy() on the VirtualFibreDialog stored in the owning
 * EditPopupMenu's owner field.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyActionListener implements ActionListener {
    private EditPopupMenu owner;

    CopyActionListener(final EditPopupMenu owner) {
        this.owner = owner;
    }

    @Override
        public final void actionPerformed(final ActionEvent e) {
            owner.owner.copy();
        }
    }
