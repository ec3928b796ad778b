/*
 * Popup edit menu with Copy, Cut and Delete items, added in that order. Each item's listener is
 * given this menu and reaches through its package-visible owner field to call the matching method
 * on the VirtualFibreDialog.
 */
package au.com.pridero.otdr.dialogs2;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class EditPopupMenu extends JPopupMenu {

    private final JMenuItem copyItem = new JMenuItem("Copy");
    private final JMenuItem cutItem = new JMenuItem("Cut");
    private final JMenuItem deleteItem = new JMenuItem("Delete");
    final VirtualFibreDialog owner;

    public EditPopupMenu(final VirtualFibreDialog owner) {
        super();
        this.owner = owner;

        copyItem.addActionListener(new CopyActionListener(this));
        add(copyItem);

        cutItem.addActionListener(new CutActionListener(this));
        add(cutItem);

        deleteItem.addActionListener(new DeleteActionListener(this));
        add(deleteItem);
    }
    
}
