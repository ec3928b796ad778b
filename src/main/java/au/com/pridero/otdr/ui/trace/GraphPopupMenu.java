/*
 * Right-click menu for the trace graph whose items read and write cursor settings held statically
 * in TraceViewport. Each item's listener pushes its new state into TraceViewport as soon as it is
 * chosen. setVisible pulls every setting back before the menu appears, so the checkmarks show
 * changes made elsewhere and not the menu's own last state. The two radio items share a button
 * group for the cursor sync mode. The other items are independent check items, grouped into
 * submenus for cursor placement, horizontal tracking and cursor locking, plus a top-level item for
 * showing horizontal cursors.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import au.com.pridero.otdr.display.TraceViewport;

final class GraphPopupMenu extends JPopupMenu
{

    public GraphPopupMenu()
    {
        super("Graph_Popup");
        // The group keeps only one of the two sync-mode radio items selected at a time.
        cursorGroup = new ButtonGroup();
        cursorsMoveWithTraceItem = new JRadioButtonMenuItem("Cursors Move With Trace");
        cursorsMoveWithTraceItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // Sync mode 0 belongs to this item, and setVisible selects it again whenever
                // TraceViewport reports 0.
                TraceViewport.setSyncMode(0);
            }

        });
        cursorGroup.add(cursorsMoveWithTraceItem);
        // This is only the starting state, because setVisible sets the radio choice from
        // TraceViewport before each showing.
        cursorsMoveWithTraceItem.setSelected(true);
        cursorsLockedToScreenItem = new JRadioButtonMenuItem("Cursors Locked To Screen");
        cursorsLockedToScreenItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // This item writes mode 1, but setVisible selects it for any mode other than 0.
                TraceViewport.setSyncMode(1);
            }

        });
        cursorGroup.add(cursorsLockedToScreenItem);
        add(cursorsMoveWithTraceItem);
        add(cursorsLockedToScreenItem);
        addSeparator();
        cursorLocationMenu = new JMenu("Set Cursor Location");
        aHorizontalCursorItem = new JCheckBoxMenuItem("A Horizontal Cursor");
        aHorizontalCursorItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // Each placement item passes its own checked state, so unchecking it clears the
                // matching placing flag in TraceViewport.
                TraceViewport.setPlacingAHorizontal(aHorizontalCursorItem.isSelected());
            }

        });
        bHorizontalCursorItem = new JCheckBoxMenuItem("B Horizontal Cursor");
        bHorizontalCursorItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                TraceViewport.setPlacingBHorizontal(bHorizontalCursorItem.isSelected());
            }

        });
        aVerticalCursorItem = new JCheckBoxMenuItem("A Vertical Cursor");
        aVerticalCursorItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                TraceViewport.setPlacingAVertical(aVerticalCursorItem.isSelected());
            }

        });
        bVerticalCursorItem = new JCheckBoxMenuItem("B Vertical Cursor");
        bVerticalCursorItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                TraceViewport.setPlacingBVertical(bVerticalCursorItem.isSelected());
            }

        });
        // The vertical items are added before the horizontal ones, so they appear first in the
        // submenu even though they were created later.
        cursorLocationMenu.add(aVerticalCursorItem);
        cursorLocationMenu.add(bVerticalCursorItem);
        cursorLocationMenu.add(aHorizontalCursorItem);
        cursorLocationMenu.add(bHorizontalCursorItem);
        add(cursorLocationMenu);
        addSeparator();
        displayHorizontalCursorsItem = new JCheckBoxMenuItem("Display Horizontal Cursors");
        displayHorizontalCursorsItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                TraceViewport.setShowHorizontalCursors(displayHorizontalCursorsItem.isSelected());
                // Showing or hiding horizontal cursors changes what the plot draws, so the plot is
                // repainted at once; no other item here triggers a repaint.
                TraceViewport.getPanel().getPlot().repaint();
            }

        });
        displayHorizontalCursorsItem.setSelected(true);
        add(displayHorizontalCursorsItem);
        horizontalTrackingMenu = new JMenu("Horizontal Tracking");
        aHorizontalTracksAVerticalItem = new JCheckBoxMenuItem("A Horizontal Tracks A Vertical");
        aHorizontalTracksAVerticalItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // Tracking is set per cursor: A's horizontal cursor follows A's vertical cursor,
                // and the item below does the same for B.
                TraceViewport.setTrackCursorA(aHorizontalTracksAVerticalItem.isSelected());
            }

        });
        bHorizontalTracksBVerticalItem = new JCheckBoxMenuItem("B Horizontal Tracks B Vertical");
        bHorizontalTracksBVerticalItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                TraceViewport.setTrackCursorB(bHorizontalTracksBVerticalItem.isSelected());
            }

        });
        horizontalTrackingMenu.add(aHorizontalTracksAVerticalItem);
        horizontalTrackingMenu.add(bHorizontalTracksBVerticalItem);
        add(horizontalTrackingMenu);
        lockCursorsMenu = new JMenu("Lock Cursors");
        lockVerticalBToAItem = new JCheckBoxMenuItem("Lock Vertical Cursor B to A");
        lockVerticalBToAItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // FollowX is bound to the vertical B-to-A lock, and FollowY below is bound to the
                // horizontal lock.
                TraceViewport.setFollowX(lockVerticalBToAItem.isSelected());
            }

        });
        // This unchecked state only holds until setVisible resets the item from isFollowX.
        lockVerticalBToAItem.setSelected(false);
        lockCursorsMenu.add(lockVerticalBToAItem);
        lockBToAHorizontalItem = new JCheckBoxMenuItem("Lock Cursor B to A - Horizontal");
        lockBToAHorizontalItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                TraceViewport.setFollowY(lockBToAHorizontalItem.isSelected());
            }

        });
        lockBToAHorizontalItem.setSelected(false);
        lockCursorsMenu.add(lockBToAHorizontalItem);
        add(lockCursorsMenu);
    }

    /**
     * The refresh runs whether the menu is being shown or hidden, and always before
     * super.setVisible, so the first paint already carries the current values.
     */
    public void setVisible(boolean flag)
    {
        if(TraceViewport.getSyncMode() == 0)
            cursorsMoveWithTraceItem.setSelected(true);
        else
            cursorsLockedToScreenItem.setSelected(true);
        lockVerticalBToAItem.setSelected(TraceViewport.isFollowX());
        lockBToAHorizontalItem.setSelected(TraceViewport.isFollowY());
        aHorizontalTracksAVerticalItem.setSelected(TraceViewport.isTrackCursorA());
        bHorizontalTracksBVerticalItem.setSelected(TraceViewport.isTrackCursorB());
        displayHorizontalCursorsItem.setSelected(TraceViewport.isShowHorizontalCursors());
        // While horizontal cursors are not shown, every horizontal-cursor option is hidden
        // instead of only being disabled.
        aHorizontalCursorItem.setVisible(TraceViewport.isShowHorizontalCursors());
        bHorizontalCursorItem.setVisible(TraceViewport.isShowHorizontalCursors());
        lockBToAHorizontalItem.setVisible(TraceViewport.isShowHorizontalCursors());
        horizontalTrackingMenu.setVisible(TraceViewport.isShowHorizontalCursors());
        // Selection states are still written into horizontal items that may be hidden, so they are
        // correct whenever they become visible again.
        aHorizontalCursorItem.setSelected(TraceViewport.isPlacingAHorizontal());
        bHorizontalCursorItem.setSelected(TraceViewport.isPlacingBHorizontal());
        aVerticalCursorItem.setSelected(TraceViewport.isPlacingAVertical());
        bVerticalCursorItem.setSelected(TraceViewport.isPlacingBVertical());
        // A placement item is disabled, but stays visible, in one zoom mode each: A when
        // getZoomMode() is 1, and B when it is 2.
        aVerticalCursorItem.setEnabled(TraceViewport.getZoomMode() != 1);
        bVerticalCursorItem.setEnabled(TraceViewport.getZoomMode() != 2);
        super.setVisible(flag);
    }

    private ButtonGroup cursorGroup;
    private JMenu cursorLocationMenu;
    private JMenu lockCursorsMenu;
    private JMenu horizontalTrackingMenu;
    JCheckBoxMenuItem aHorizontalCursorItem;
    JCheckBoxMenuItem bHorizontalCursorItem;
    JCheckBoxMenuItem aVerticalCursorItem;
    JCheckBoxMenuItem bVerticalCursorItem;
    private JRadioButtonMenuItem cursorsMoveWithTraceItem;
    private JRadioButtonMenuItem cursorsLockedToScreenItem;
    JCheckBoxMenuItem lockVerticalBToAItem;
    JCheckBoxMenuItem lockBToAHorizontalItem;
    JCheckBoxMenuItem displayHorizontalCursorsItem;
    JCheckBoxMenuItem aHorizontalTracksAVerticalItem;
    JCheckBoxMenuItem bHorizontalTracksBVerticalItem;
}
