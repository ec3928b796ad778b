/*
 * Shows the virtual fibres held by VirtualFibreRegistry as a two-level tree in a scroll pane. The
 * root holds one node per Label group, and each group holds its fibre nodes, both kept in text
 * order. The constructor builds the widgets and loads every registered fibre through addFibre, and
 * mouse handling goes to a TreeClickListener that reads the tree field. Deleting unregisters
 * unlocked fibres and removes their nodes, dropping groups left empty. Selection queries expand a
 * selected group into all of its fibres.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import au.com.pridero.otdr.dialogs2.ExportDialog;
import au.com.pridero.otdr.trace.Label;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;

public final class VirtualFibreTreePanel extends JPanel {
  JTree tree;                                                                                          //Tree of the cables and their virtual fibres
  private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Virtual Fibers");            //Root node of the tree
  private final DefaultTreeModel treeModel = new DefaultTreeModel(root);                               //Tree model containing the fibre details associated with the tree
  static String pendingName;
  private JScrollPane scrollPane;

  public VirtualFibreTreePanel() {
    scrollPane = new JScrollPane();
    tree = new JTree();
    setMinimumSize(new Dimension(250, 300));
    setName("");
    setPreferredSize(new Dimension(250, 300));

    scrollPane.setMinimumSize(new Dimension(0, 0));
    scrollPane.setPreferredSize(new Dimension(250, 300));

    tree.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
    tree.setModel(treeModel);
    tree.setMinimumSize(new Dimension(100, 100));
    // A null preferred size makes the tree compute its size from its rows, so the scroll pane can
    // scroll it as nodes are added.
    tree.setPreferredSize(null);
    tree.addMouseListener(new TreeClickListener(this));

    scrollPane.setViewportView(tree);

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // The 32767 maximum lets the scroll pane stretch to fill the panel in both directions.
    layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, 32767));
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, 32767));
    // Runs after the model is set on the tree, so the nodes addFibre inserts appear in this tree.
    initTree();
  }

  private void initTree() {
    tree.setRootVisible(true);
    tree.setCellRenderer(new VirtualFibreTreeRenderer());
    // Discontiguous selection allows several groups and fibres at once, which getSelectedFibres
    // merges.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    // Tooltips from the cell renderer only appear once the tree is registered with the shared
    // ToolTipManager.
    ToolTipManager.sharedInstance().registerComponent(tree);
    VirtualFibre[] traces = VirtualFibreRegistry.getFibres();
    for (VirtualFibre fibre : traces) {
      addFibre(fibre);
    }
  }

  public final void addFibre(VirtualFibre newFibre) {
    Label newGroup = VirtualFibreRegistry.findLabel(newFibre);
    DefaultMutableTreeNode groupNode = null;

    // The group is found by equals against each root child's user object; a new group node is
    // created and sorted in only when none matches.
    for (Enumeration e = root.children(); e.hasMoreElements();) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      if (node.getUserObject().equals(newGroup)) {
        groupNode = node;
        break;
      }
    }

    if (groupNode == null) {
      groupNode = new DefaultMutableTreeNode(newGroup);
      insertSorted(root, groupNode);
    }

    insertSorted(groupNode, new DefaultMutableTreeNode(newFibre));
    repaint();
  }

  // Inserts the child before the first sibling whose text sorts after it, otherwise at the end
  private void insertSorted(DefaultMutableTreeNode parent, DefaultMutableTreeNode childNode) {
    int count = parent.getChildCount();

    // When the first child goes under the root, the whole model is reloaded so the tree shows the
    // new branch. Later inserts rely on insertNodeInto's own change events.
    if (count == 0 && parent == root) {
      treeModel.insertNodeInto(childNode, parent, 0);
      treeModel.reload();
      return;
    }

    // Siblings are compared by toString. With Alpha and Gamma present, a new Beta stops at Gamma
    // and goes to index 1, and a name equal to an existing one goes after it.
    for (int i = 0; i < count; i++) {
      DefaultMutableTreeNode current = (DefaultMutableTreeNode) parent.getChildAt(i);
      String currentStr = current.toString();
      String childNodeStr = childNode.toString();
      if (currentStr.compareTo(childNodeStr) > 0) {
        treeModel.insertNodeInto(childNode, parent, i);
        return;
      }
    }
    treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
    repaint();
  }

  public final void deleteSelected() {
    VirtualFibre[] selected = getSelectedFibres();
    boolean anyLocked = false;
    // Locked fibres are skipped and reported once after the loop, so unlocked fibres in the same
    // selection are still deleted.
    for (VirtualFibre t : selected) {
      if (!t.getPermissions().isUnlocked()) {
        anyLocked = true;
      } else {
        VirtualFibreRegistry.unregister(t);
        removeNodedFor(new VirtualFibre[] {t});
      }
    }
    if (anyLocked) {
      JOptionPane.showMessageDialog(null, "One or more of the selected Virtual Fibres is locked and can't be deleted.", "Locked Virtual Fiber", JOptionPane.INFORMATION_MESSAGE);
    }
    repaint();
  }

  private void removeNodedFor(VirtualFibre[] selected) {

    for (VirtualFibre f : selected) {
      // Searches every group for a node whose user object equals the fibre, and also removes a
      // group the removal leaves empty.
      for (int i = 0; i < root.getChildCount(); i++) {
        DefaultMutableTreeNode tn = (DefaultMutableTreeNode) root.getChildAt(i);
        for (int j = 0; j < tn.getChildCount(); j++) {
          DefaultMutableTreeNode fn = (DefaultMutableTreeNode) tn.getChildAt(j);
          if (fn.getUserObject().equals(f)) {
            treeModel.removeNodeFromParent(fn);
            if (tn.getChildCount() == 0)
              treeModel.removeNodeFromParent(tn);
            repaint();
          }
        }
      }
    }
  }

  public final void showProperties() {
    VirtualFibre[] selected = getSelectedFibres();
    // The selection is passed straight to ExportDialog, even when it is empty.
    ExportDialog dialog = new ExportDialog(selected);
    dialog.setVisible(true);
  }

  public final VirtualFibre[] getSelectedFibres() {
    ArrayList fibres = new ArrayList();
    // getSelectionPaths gives null when nothing is selected, which yields an empty array.
    if (tree.getSelectionPaths() != null) {
      TreePath[] paths = tree.getSelectionPaths();
      DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[paths.length];
      for (int i = 0; i < paths.length; i++) {
        nodes[i] = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
        // A selected group adds every fibre the registry holds for its Label. The contains checks
        // stop a fibre selected both directly and through its group from appearing twice, keeping
        // first-seen order.
        if (nodes[i].getUserObject() instanceof Label) {
          Label group = (Label) nodes[i].getUserObject();
          for (VirtualFibre fibre : VirtualFibreRegistry.getFibresFor(group)) {
            if (!fibres.contains(fibre))
              fibres.add(fibre);
          }
        } else if (nodes[i].getUserObject() instanceof VirtualFibre) {
          VirtualFibre fibre = (VirtualFibre) nodes[i].getUserObject();
          if (!fibres.contains(fibre))
            fibres.add(fibre);
        }
      }
    }
    return (VirtualFibre[]) fibres.toArray(new VirtualFibre[fibres.size()]);
  }
}
