/*
 * Handler for the Cut menu item: calls cut() on the VirtualFibreDialog stored in the owning
 * EditPopupMenu's owner field.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CutActionListener implements ActionListener {

    private EditPopupMenu owner;

    CutActionListener(final EditPopupMenu owner) {
        this.owner = owner;
    }

    @Override
        public final void actionPerformed(final ActionEvent e) {
            owner.owner.cut();
        }
    }
