/*
 * Popup menu for the virtual fibre tree; its items are built at show time from the tree's
 * selection. With the root row selected, it offers creating a fibre (blank or from a .sor trace)
 * and deleting all fibres. With several fibres selected, it offers delete and export. With one
 * fibre selected, it offers connecting at the A or B end (or to a splitter tail), editing, the
 * line diagram, delete and export. Connection choices go to VirtualFibreRegistry, and the tree is
 * repainted so its renderer shows them.
 */
package au.com.pridero.otdr.ui.trace;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.dialogs2.EventGuideFrame;
import au.com.pridero.otdr.dialogs2.VirtualFibreDialog;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.PonSplitter;
import au.com.pridero.otdr.trace.SplitterTail;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;
import au.com.pridero.otdr.display.TraceViewport;

import java.awt.Component;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.filechooser.FileNameExtensionFilter;

final class VirtualFibreMenu extends JPopupMenu
{
    /**
     * Tree panel the menu acts on; the listeners use its tree, selection, delete and export
     * actions.
     */
    private VirtualFibreTreePanel panel;
    /**
     * Snapshot of the panel's selected fibres, taken again on every show.
     */
    private VirtualFibre[] selectedFibres;
    /**
     * The fibre the one-fibre items act on; the item listeners read this field when they fire, not
     * when they are built.
     */
    private VirtualFibre selectedFibre;

    VirtualFibreMenu(VirtualFibreTreePanel p)
    {
        super();
        this.panel = p;
    }

    /**
     * Adds the items that fit the current selection, then displays the popup. It returns without
     * displaying anything when the root row is not selected and no fibre is selected.
     */
    public final void show(Component invoker, int x, int y)
    {
        // Row 0 is the root, so a selected root picks the whole-tree actions even if fibre rows
        // are selected too.
        boolean rootNodeSelected = panel.tree.isRowSelected(0);
        selectedFibres = panel.getSelectedFibres();
        // Cleared on each show; only the single-fibre path sets it again.
        selectedFibre = null;

        if (rootNodeSelected) {
            // Create Virtual Fibre
            // Create Virtual Fibre From Existing Trace
            // Delete All Virtual Fibres
            JMenuItem item = null;

            item = new JMenuItem("Create Virtual Fibre");
            item.addActionListener(e -> {

                // Opens the fibre editor without loading any fibre, attached to the fibre tree
                // held by the trace viewport panel.
                new VirtualFibreDialog(TraceViewport.getPanel().getFibreTree()).setVisible(true);
            });

            add(item);
            item = new JRadioButtonMenuItem("Create Virtual Fibre From Existing Trace");

            item.addActionListener(e -> {
                try {
                    JFileChooser fc = new JFileChooser();
                    fc.setDialogTitle("Select Belcore (.sor) Trace to Create Virtual Fibre.");
                    fc.setDialogType(JFileChooser.OPEN_DIALOG);
                    fc.setMultiSelectionEnabled(false);
                    fc.setApproveButtonText("Select Trace");
                    fc.setFileFilter(new FileNameExtensionFilter("Belcore", "sor"));

                    // The chooser starts at the last trace picked, which is remembered in a static
                    // field of VirtualFibreTreePanel.
                    if (VirtualFibreTreePanel.pendingName != null) {
                        fc.setSelectedFile(new File(VirtualFibreTreePanel.pendingName));
                    }

                    int returnVal = fc.showOpenDialog(null);

                    // Cancelling the chooser or a chooser error ends the action with nothing
                    // loaded.
                    if (returnVal != JFileChooser.APPROVE_OPTION) {
                        return;
                    }

                    File file = fc.getSelectedFile();
                    // Stored before loading, so the next chooser opens at this file even if the
                    // load below throws.
                    VirtualFibreTreePanel.pendingName = file.getPath();

                    // Only the fibre of the loaded trace is kept. It prefills the editor and is
                    // loaded with false, where the edit action passes true.
                    VirtualFibre fibre = Main.traceStore.loadTrace(file.getAbsolutePath(), false).getFibre();
                    VirtualFibreDialog dialog = new VirtualFibreDialog(TraceViewport.getPanel().getFibreTree());
                    dialog.loadFibre(fibre, false);
                    dialog.setVisible(true);
                } catch (Exception e1) {
                    // Any exception while loading or opening the editor is reported with its
                    // message embedded in HTML, and the stack trace is printed.
                    JOptionPane.showMessageDialog(null,
                            "<html><body><tr><td>An error occured opening the selected trace file," +
                                    "the error message was:<br />" +
                                    e1.getMessage() + "</td></tr></body></html>", "Failed To Open Trace",
                            JOptionPane.ERROR_MESSAGE);
                    e1.printStackTrace();
                }
            });

            add(item);
            addSeparator();
            JMenuItem miDeleteAll = new JMenuItem("Delete All Virtual Fibres");

            miDeleteAll.addActionListener(e -> {
                if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(null,
                        "Click Yes to delete ALL Virtual Fibres, this operation is not reversable.",
                        "Delete Virtual Fibres", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
                    return;
                }

                // Runs only after a Yes answer; the registry is reset before the tree rows are
                // selected and deleted.
                VirtualFibreRegistry.reset();

                // Every cable row is selected, so locked fibres are kept and reported as in a
                // delete of selected fibres, and the deleted fibres' rows go.
                panel.tree.setSelectionInterval(0, panel.tree.getRowCount() - 1);
                panel.deleteSelected();
            });

            add(miDeleteAll);

        } else {
            // With no fibre selected, nothing is added and the popup stays hidden.
            if (selectedFibres.length == 0) {
                return;
            } else if (selectedFibres.length == 1) {
                buildSingleFibreMenu();
            } else if (selectedFibres.length > 1) {
                // Delete Selected Virtual Fibers
                // Export Selected Virtual Fibre/s
                JMenuItem item = null;

                item = new JMenuItem("Delete Selected Virtual Fibers");
                item.addActionListener(e -> {
                    int resp = JOptionPane.showConfirmDialog(null,
                            "Click Yes to delete the selected cable and all associated virtual fibre/s.",
                            "Remove Virtual Cable", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                    // Any answer other than Yes, including closing the confirmation, leaves the
                    // tree untouched.
                    if (resp != JOptionPane.YES_OPTION) return;
                    panel.deleteSelected();
                });

                add(item);

                item = new JMenuItem("Export Selected Virtual Fibre/s");
                // Export goes through the panel's showProperties; the menu passes it no fibres.
                item.addActionListener(e -> panel.showProperties());

                add(item);
            } else {
                return;
            }
        }
        // Reached only after items were added for the root or for one or more fibres.
        super.show(invoker, x, y);
    }

    /**
     * Builds the one-fibre menu: connection choices in one button group, then edit, line diagram,
     * delete and export. Only show calls it, and only when exactly one fibre is selected.
     */
    private void buildSingleFibreMenu()
    {
        selectedFibre = selectedFibres[0];

        // One group holds the A item and either the B item or every tail item, so at most one
        // connection choice appears selected.
        ButtonGroup group = new ButtonGroup();
        JRadioButtonMenuItem connectToA =
                new JRadioButtonMenuItem("Connect To A End");
        // Preselected from the registry so the menu reflects the current connection.
        connectToA.setSelected(VirtualFibreRegistry.isConnectedAtA(selectedFibre));

        connectToA.addActionListener(e -> {
            // Makes this fibre current at the A end. The repaint lets the renderer redraw icons
            // and colours from the new registry state.
            VirtualFibreRegistry.setCurrent(selectedFibre, UserPaths.aEnd);
            panel.tree.repaint();
        });

        group.add(connectToA);
        add(connectToA);
        JMenuItem connectToB = null;

        // A fibre without a splitter gets one B end radio item. A fibre with a splitter gets a
        // submenu with one item per splitter tail instead.
        if (!selectedFibre.hasSplitter()) {
            connectToB = new JRadioButtonMenuItem("Connect To B End");
            connectToB.setSelected(VirtualFibreRegistry.isConnectedAtB(selectedFibre));

            connectToB.addActionListener(e -> {
                // Unlike the A end action, the registry is reset before the B end is set.
                VirtualFibreRegistry.reset();
                VirtualFibreRegistry.setCurrent(selectedFibre, UserPaths.bEnd);
                panel.tree.repaint();
            });

            group.add(connectToB);
        } else {
            // connectToB is typed as JMenuItem, so either the radio item or this submenu is added
            // at the same menu position.
            connectToB = new JMenu("Connect To B End");

            for (JRadioButtonMenuItem item : buildPonTailItems()) {
                group.add(item);
                connectToB.add(item);
            }
        }

        add(connectToB);
        addSeparator();
        JMenuItem item = new JMenuItem("Edit Fibre Events");

        item.addActionListener(e -> {
            // Opening the editor depends on the fibre's permissions. If they block it, a message
            // is shown instead.
            if (selectedFibre.getPermissions().canViewFibreDetails()) {
                VirtualFibreDialog dialog = new VirtualFibreDialog(panel);
                // Loaded with true; the from-trace action passes false.
                dialog.loadFibre(selectedFibre, true);
                dialog.setVisible(true);
            } else {
                JOptionPane.showMessageDialog(null,
                        "Instructor has blocked the use of this feature on this Virtual Fiber");
            }
        });

        add(item);
        item = new JMenuItem("View Line Diagram");
        item.addActionListener(e -> {
            // The line diagram is gated by its own permission flag, separate from the details flag
            // above.
            if (selectedFibre.getPermissions().canViewLineDiagram()) {
                new EventGuideFrame(selectedFibre).setVisible(true);
            } else {
                JOptionPane.showMessageDialog(null,
                        "Instructor has blocked the use of this feature on this Virtual Fiber");
            }
        });

        add(item);
        item = new JMenuItem("Delete Fibre");
        item.addActionListener(e -> {
            int resp = JOptionPane.showConfirmDialog(null,
                    "Click Yes to delete the selected virtual fibre/s.", "Remove Virtual Fibre",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

            // Deletion needs a Yes; it then runs on the panel's current tree selection.
            if (resp != JOptionPane.YES_OPTION) return;
            panel.deleteSelected();
        });

        add(item);
        item = new JMenuItem("Export Selected Virtual Fibre/s");
        item.addActionListener(e -> panel.showProperties());
        add(item);
    }

    /**
     * Builds one radio item per tail of the last PonSplitter event in the selected fibre. Each
     * label shows the tail index and extent. Only buildSingleFibreMenu calls it, for a fibre whose
     * hasSplitter is true.
     */
    private JRadioButtonMenuItem[] buildPonTailItems()
    {
        selectedFibre = selectedFibres[0];
        PonSplitter splitter = null;

        // The loop does not stop at the first match, so the last splitter event in the list is the
        // one used.
        for (Event e : selectedFibre.getEvents()) {
            if (e instanceof PonSplitter) {
                splitter = (PonSplitter) e;
            }
        }

        SplitterTail[] tails = splitter.getTails(0);
        // The tail array from getTails(0) sets how many items are made.
        JRadioButtonMenuItem[] items = new JRadioButtonMenuItem[tails.length];

        for (int i = 0; i < tails.length; i++) {
            // For a tail with index 3 and length 1200 the label reads "PON Tail: 3: Length:
            // 1200 m".
            String name = "PON Tail: " + tails[i].getTailIndex() +
                    ": Length: " + tails[i].getExtent() + " m";
            // Copied into an effectively final local so each lambda keeps its own tail index.
            final int tailIndex = tails[i].getTailIndex();
            items[i] = new JRadioButtonMenuItem(name);
            // Preselected from the registry's tail connection state for this fibre.
            items[i].setSelected(VirtualFibreRegistry.isConnectedAtTail(selectedFibre, i));

            items[i].addActionListener(e -> {
                // Choosing a tail makes the fibre current at that tail, then repaints the tree.
                VirtualFibreRegistry.setCurrentTail(selectedFibre, tailIndex);
                panel.tree.repaint();
            });
        }

        return items;
    }
}
