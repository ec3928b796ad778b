/*
 * Panel showing a three-level tree of traces, with group Label nodes, then series KeyValue nodes,
 * then Trace leaves, kept in step with TraceRegistry. The constructor builds the tree from every
 * trace already registered. addTrace and removeTraces update the registry and the tree together,
 * creating or pruning group and series nodes and keeping siblings in string order. Double-clicking
 * a trace leaf toggles its display, and right-clicking on a row opens a TraceContextMenu bound to
 * this panel.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import au.com.pridero.otdr.trace.KeyValue;
import au.com.pridero.otdr.trace.Label;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.display.TraceViewport;

// Referenced classes of package au.com.pridero.otdr.ui.trace:
//            TraceContextMenu

public final class TraceTreePanel extends JPanel
{

    public TraceTreePanel()
    {
        // The root's user object is a plain string, not a Label, so a selected root adds nothing
        // in getSelectedTraces.
        rootNode = new DefaultMutableTreeNode("Traces");
        treeModel = new DefaultTreeModel(rootNode);
        scrollPane = new JScrollPane();
        tree = new JTree();
        setMinimumSize(new Dimension(250, 250));
        setPreferredSize(new Dimension(250, 250));
        scrollPane.setMinimumSize(new Dimension(0, 0));
        scrollPane.setPreferredSize(new Dimension(250, 300));
        tree.setModel(treeModel);
        tree.setMaximumSize(new Dimension(65535, 65535));
        tree.setMinimumSize(new Dimension(100, 100));
        tree.setPreferredSize(null);
        tree.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent mouseevent)
            {
                // Double click toggles display of the selected trace
                if(mouseevent.getButton() == 1 && mouseevent.getClickCount() == 2)
                {
                    TreePath treepath = tree.getSelectionPath();
                    if(treepath != null)
                    {
                        DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode)treepath.getLastPathComponent();
                        if(defaultmutabletreenode.getUserObject() instanceof Trace)
                        {
                            Trace trace = (Trace)defaultmutabletreenode.getUserObject();
                            trace.setDisplayed(!trace.isDisplayed());
                        }
                        // This repaint goes through paintComponent, which also repaints the plot
                        // and refreshes the measurement panel.
                        repaint();
                    }
                    return;
                }
                if(SwingUtilities.isRightMouseButton(mouseevent))
                {
                    // The closest row is found even for clicks below the last row, so the bounds
                    // check below decides whether the click actually hit it; a miss only scrolls
                    // that row into view.
                    TreePath treepath = tree.getClosestPathForLocation(mouseevent.getX(), mouseevent.getY());
                    if(treepath != null)
                    {
                        tree.scrollPathToVisible(treepath);
                        if(tree.getPathBounds(treepath).contains(mouseevent.getX(), mouseevent.getY()))
                            (new TraceContextMenu(TraceTreePanel.this)).show(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
                        repaint();
                    }
                }
            }

        });
        scrollPane.setViewportView(tree);
        GroupLayout grouplayout = new GroupLayout(this);
        setLayout(grouplayout);
        grouplayout.setHorizontalGroup(grouplayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(scrollPane, -1, -1, 0x7fff));
        grouplayout.setVerticalGroup(grouplayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(scrollPane, -1, -1, 0x7fff));
        // This must run after the model is installed, because addTrace inserts through treeModel
        // and starts from rootNode.
        initTree();
    }

    private void initTree()
    {
        tree.setRootVisible(true);
        tree.setCellRenderer(new TreeNodeRenderer());
        // Selection mode 4 is Swing's discontiguous tree selection, which allows several unrelated
        // rows to be selected at once; getSelectedTraces walks every selected path.
        tree.getSelectionModel().setSelectionMode(4);
        ToolTipManager.sharedInstance().registerComponent(tree);
        // Registered traces are replayed through addTrace, including its TraceRegistry.add call,
        // so they take the same path as newly added traces.
        Trace atrace[] = TraceRegistry.getAll();
        int j = atrace.length;
        for(int i = 0; i < j; i++)
        {
            Trace trace = atrace[i];
            addTrace(trace);
        }

    }

    /**
     * Every repaint of this panel also repaints the plot and refreshes the measurement panel,
     * which is how tree actions that call repaint() reach the graph.
     */
    public void paintComponent(Graphics g)
    {
        JPanel tracepanel = TraceViewport.getPanel().getPlot();
        if(tracepanel != null)
            tracepanel.repaint();
        MeasurementPanel measurementpanel = TraceViewport.getPanel().getPlot().getStatusPanel();
        if(measurementpanel != null)
            measurementpanel.refresh();
        super.paintComponent(g);
    }

    /**
     * The trace is registered first, and the group and series are then taken from the registry, so
     * the nodes hold the registry's own objects. Existing nodes are matched by equals, and missing
     * ones are created in sorted position. For example, a second trace in an existing series
     * reuses both of those nodes and only adds a leaf.
     */
    public void addTrace(Trace trace)
    {
        TraceRegistry.add(trace);
        Label label = TraceRegistry.findGroup(trace);
        KeyValue keyvalue = TraceRegistry.findSeries(trace);
        DefaultMutableTreeNode groupNode = findChildNode(rootNode, label);
        if(groupNode == null)
        {
            groupNode = new DefaultMutableTreeNode(label);
            insertSorted(rootNode, groupNode);
        }
        DefaultMutableTreeNode seriesNode = findChildNode(groupNode, keyvalue);
        if(seriesNode == null)
        {
            seriesNode = new DefaultMutableTreeNode(keyvalue);
            insertSorted(groupNode, seriesNode);
        }
        insertSorted(seriesNode, new DefaultMutableTreeNode(trace));
        tree.repaint();
    }

    /**
     * For each trace, every leaf is scanned, matches are removed through the model so the view
     * updates, and a series or group left empty is pruned. The trace is then removed from the
     * registry even if no node matched.
     */
    public void removeTraces(Trace atrace[])
    {
        int j = atrace.length;
        for(int i = 0; i < j; i++)
        {
            Trace trace = atrace[i];
            for(int k = 0; k < rootNode.getChildCount(); k++)
            {
                DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode)rootNode.getChildAt(k);
                for(int l = 0; l < groupNode.getChildCount(); l++)
                {
                    DefaultMutableTreeNode seriesNode = (DefaultMutableTreeNode)groupNode.getChildAt(l);
                    for(int m = 0; m < seriesNode.getChildCount(); m++)
                    {
                        DefaultMutableTreeNode leafNode = (DefaultMutableTreeNode)seriesNode.getChildAt(m);
                        if(leafNode.getUserObject().equals(trace))
                        {
                            treeModel.removeNodeFromParent(leafNode);
                            if(seriesNode.getChildCount() == 0)
                                treeModel.removeNodeFromParent(seriesNode);
                            if(groupNode.getChildCount() == 0)
                                treeModel.removeNodeFromParent(groupNode);
                        }
                    }

                }

            }

            TraceRegistry.remove(trace);
        }

        repaint();
    }

    /**
     * A selected group expands to every trace of every series in it, a selected series expands to
     * its traces, and a selected leaf gives itself. The contains check keeps only the first
     * occurrence of each trace, in the order first seen. With nothing selected, the method returns
     * an empty array.
     */
    public Trace[] getSelectedTraces()
    {
        ArrayList arraylist = new ArrayList();
        if(tree.getSelectionPaths() != null)
        {
            DefaultMutableTreeNode adefaultmutabletreenode[] = new DefaultMutableTreeNode[tree.getSelectionPaths().length];
            for(int i = 0; i < tree.getSelectionPaths().length; i++)
            {
                adefaultmutabletreenode[i] = (DefaultMutableTreeNode)tree.getSelectionPaths()[i].getLastPathComponent();
                if(adefaultmutabletreenode[i].getUserObject() instanceof Label)
                {
                    KeyValue akeyvalue[] = TraceRegistry.seriesInGroup((Label)adefaultmutabletreenode[i].getUserObject());
                    int j = akeyvalue.length;
                    for(int l = 0; l < j; l++)
                    {
                        KeyValue keyvalue = akeyvalue[l];
                        Trace atrace[] = TraceRegistry.tracesInSeries(keyvalue);
                        int traceCount = atrace.length;
                        for(int n = 0; n < traceCount; n++)
                        {
                            Trace trace = atrace[n];
                            if(!arraylist.contains(trace))
                                arraylist.add(trace);
                        }

                    }

                } else
                if(adefaultmutabletreenode[i].getUserObject() instanceof KeyValue)
                {
                    Trace atrace[] = TraceRegistry.tracesInSeries((KeyValue)adefaultmutabletreenode[i].getUserObject());
                    int traceCount = atrace.length;
                    for(int n = 0; n < traceCount; n++)
                    {
                        Trace trace = atrace[n];
                        if(!arraylist.contains(trace))
                            arraylist.add(trace);
                    }

                } else
                if(adefaultmutabletreenode[i].getUserObject() instanceof Trace)
                {
                    Trace trace = (Trace)adefaultmutabletreenode[i].getUserObject();
                    if(!arraylist.contains(trace))
                        arraylist.add(trace);
                }
            }

        }
        return (Trace[])arraylist.toArray(new Trace[arraylist.size()]);
    }

    /**
     * Linear search of the direct children, comparing user objects with equals; a null result
     * tells addTrace to create the node.
     */
    private static DefaultMutableTreeNode findChildNode(DefaultMutableTreeNode parent, Object obj)
    {
        for(Enumeration enumeration = parent.children(); enumeration.hasMoreElements();)
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)enumeration.nextElement();
            if(child.getUserObject().equals(obj))
                return child;
        }

        return null;
    }

    /**
     * The child is inserted before the first sibling whose string sorts after its own, so equal
     * strings keep insertion order. For example, with children "A" and "C", a new "B" lands at
     * index 1, and a new "D" goes at the end.
     */
    private void insertSorted(DefaultMutableTreeNode parent, DefaultMutableTreeNode child)
    {
        int i = parent.getChildCount();
        // Only the first node under the root triggers a full model reload; other inserts rely on
        // the change event fired by insertNodeInto.
        if(i == 0 && parent == rootNode)
        {
            treeModel.insertNodeInto(child, parent, 0);
            treeModel.reload();
            return;
        }
        for(int j = 0; j < i; j++)
        {
            if(((DefaultMutableTreeNode)parent.getChildAt(j)).toString().compareTo(child.toString()) > 0)
            {
                treeModel.insertNodeInto(child, parent, j);
                return;
            }
        }

        treeModel.insertNodeInto(child, parent, parent.getChildCount());
    }

    JTree tree;
    private JScrollPane scrollPane;
    private DefaultMutableTreeNode rootNode;
    private DefaultTreeModel treeModel;
}
