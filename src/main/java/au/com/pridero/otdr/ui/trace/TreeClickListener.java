/*
 * Handles mouse clicks on a VirtualFibreTreePanel's tree. A left double-click passes the selected
 * fibre to VirtualFibreRegistry.select, and a right click on a row opens a VirtualFibreMenu. It
 * reads the panel's package-visible tree field directly.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import au.com.pridero.otdr.belcore.TraceAcquisition;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;

final class TreeClickListener extends MouseAdapter {
  /** Panel that the TreeClickListener reacts on clicks from */
  private VirtualFibreTreePanel panel;

  /**
   * Constructs a new TreeClickListener for this panel
   */
  TreeClickListener(VirtualFibreTreePanel panel) {
    this.panel = panel;
  }

  @Override
  public final void mouseClicked(MouseEvent me) {
    VirtualFibreTreePanel page = panel;
    TreePath path;
    // Only a left-button double-click takes this branch; a single left click matches neither
    // branch and does nothing here.
    if ((me.getButton() == MouseEvent.BUTTON1) && (me.getClickCount() == 2)) {
      // Edits are refused while TraceAcquisition reports a running trace, before the selection is
      // even read.
      if (TraceAcquisition.isRunning()) {
        JOptionPane.showMessageDialog(page, "Operations such as connect or edit on Virtual Fibres\n" + "is not permitted while a trace is running.", "Operation Not Permitted", JOptionPane.ERROR_MESSAGE);
        return;
      }
      if ((path = page.tree.getSelectionPath()) != null) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        // Group nodes hold a Label rather than a VirtualFibre, so double-clicking them only
        // repaints.
        if (node.getUserObject() instanceof VirtualFibre) {
          VirtualFibreRegistry.select((VirtualFibre) node.getUserObject());
        }
        page.repaint();
        page.tree.repaint();
      }
    } else if (SwingUtilities.isRightMouseButton(me)) {
      // Right clicks use the path nearest the pointer, not the selection. The bounds check then
      // shows the menu only when the click lands on that row rather than in empty space beside or
      // below it.
      if ((path = page.tree.getClosestPathForLocation(me.getX(), me.getY())) != null) {
        page.tree.scrollPathToVisible(path);
        if (page.tree.getPathBounds(path).contains(me.getX(), me.getY())) {
          new VirtualFibreMenu(page).show(me.getComponent(), me.getX(), me.getY());
        }
        page.repaint();
      }
    }
  }
}
