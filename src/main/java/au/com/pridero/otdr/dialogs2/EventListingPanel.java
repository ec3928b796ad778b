/*
 * Draws the virtual fibre's events as icons in rows of twelve, with a header, connecting grid
 * lines, labels and selection boxes, and turns mouse input into selection changes on the owning
 * dialog. The panel keeps no selection of its own. selectedEvent (the event under the pointer),
 * selectedEvents (the control-click set), the popup-open flags and deletingEvents all live on
 * VirtualFibreDialog and are shared with its listeners. Event positions are set during each paint
 * by drawEventLabels.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.PonSplitter;

final class EventListingPanel extends JPanel implements MouseListener, MouseMotionListener {

    private VirtualFibreDialog traceWindow;

    /**
     * Sizes the panel to 650 by 725 pixels, which holds the header and eight grid rows. It
     * registers itself for its own click and motion events.
     */
    public EventListingPanel(VirtualFibreDialog traceWindow) {
        super();
        this.traceWindow = traceWindow;
        setPreferredSize(new Dimension(650, 725));
        setBackground(Color.WHITE);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /* (non-Javadoc)
     * 
     * Draw this panel's content into the graphics object
     */
    @Override
    public final void paintComponent(Graphics gr) {

        super.paintComponent(gr);

        final Graphics2D g2 = (Graphics2D)gr;

        // Paints in layers: header, grid and event icons first, then the selection boxes last so
        // they lie on top.
        drawHeader(g2);
        drawGridLines(g2);
        drawEventLabels(g2);

        // Draw Selection Boxes
        g2.setStroke(new BasicStroke(2F));
        // Every event in the control-click set gets a red 2-pixel box. The event under the pointer
        // is then boxed in blue, so blue shows when an event is in both.
        g2.setPaint(Color.RED);

        for(Event e: traceWindow.selectedEvents) g2.draw(e.getBounds());

        if(traceWindow.selectedEvent != null) {
            g2.setPaint(Color.BLUE);
            g2.draw(traceWindow.selectedEvent.getBounds());
        }

        // Stroke and paint are restored so later painting on this Graphics starts from the
        // defaults.
        g2.setPaint(Color.BLACK);
        g2.setStroke(new BasicStroke());
    }

    /**
     * AWT delivers a count-1 click before the count-2 click. A double click therefore first clears
     * the multi-selection and then opens the event editor.
     */
    public final void mouseClicked(MouseEvent e) {

        // A control-click toggles the hovered event in the multi-selection, or empties the
        // selection when the pointer is over no event.
        if(e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1 && e.isControlDown()) {
            if(traceWindow.selectedEvent == null)
                traceWindow.selectedEvents.clear();
            else if(traceWindow.selectedEvents.contains(traceWindow.selectedEvent))
                traceWindow.selectedEvents.remove(traceWindow.selectedEvent);
            else
                traceWindow.selectedEvents.add(traceWindow.selectedEvent);
        }
        else if(e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1 && !e.isControlDown())
            traceWindow.selectedEvents.clear();
        else if(e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)
            traceWindow.showEventDialogEditor();
        else if(SwingUtilities.isRightMouseButton(e)) {

            // groupPopupOpen marks the group popup as open. mouseMoved hides it once the pointer
            // leaves it.
            if(traceWindow.selectedEvents.size() > 0) {
                // Several events are selected, so show the popup for the group.
                traceWindow.groupPopup.show(this, e.getX(), e.getY());
                // When a selection exists, the group popup is chosen over the single-event popup,
                // even if the pointer is over some other event.
                traceWindow.groupPopupOpen = true;
            }
            else if(traceWindow.selectedEvent != null) {
                // eventPopupOpen marks the single-event popup as open, and mouseMoved treats it the
                // same way.
                traceWindow.eventPopupOpen = true;
                traceWindow.eventPopup.show(this, e.getX(), e.getY());
            }
        }


        // Repaints after every click so the red and blue boxes reflect the new selection.
        repaint();
    }

    public final void mousePressed(MouseEvent e) {}
    public final void mouseReleased(MouseEvent e) {}
    public final void mouseEntered(MouseEvent e) {}
    public final void mouseExited(MouseEvent e) {}
    public final void mouseDragged(MouseEvent e) {}

    /**
     * While a popup is flagged open, hovering does not move selectedEvent. Once the pointer leaves
     * the popup and no delete is in progress, the popup is hidden and both selections are dropped.
     */
    public final void mouseMoved(MouseEvent e) {
        final Point pnt = new Point(e.getX(), e.getY());

        // Hide The Popup Model If The Mouse Moves
        // Off Of It
        if(traceWindow.eventPopupOpen) {
            // The panel point is converted into the popup's own coordinates before the containment
            // test, since the popup is a separate component.
            if(!traceWindow.eventPopup.contains(SwingUtilities.convertPoint(this, pnt, traceWindow.eventPopup)) && !traceWindow.deletingEvents) {
                traceWindow.eventPopup.setVisible(false);
                traceWindow.eventPopupOpen = false;
                traceWindow.selectedEvents.clear();
                traceWindow.selectedEvent = null;
                repaint();
                // Returning skips the hover search for this move. The next move, with no popup
                // flagged open, updates selectedEvent.
                return;
            }
        }
        else if(traceWindow.groupPopupOpen) {
            if(!traceWindow.groupPopup.contains(SwingUtilities.convertPoint(this, pnt, traceWindow.groupPopup)) && !traceWindow.deletingEvents) {
                traceWindow.groupPopup.setVisible(false);
                traceWindow.selectedEvents.clear();
                traceWindow.groupPopupOpen = false;
                traceWindow.selectedEvents.clear();
                traceWindow.selectedEvent = null;
                repaint();
                return;
            }
        }
        else {
            // Only top-level events are searched, so a splitter tail drawn by drawEventLabels
            // never becomes selectedEvent. The result is null when no event is under the pointer.
            traceWindow.selectedEvent = findEventAt(pnt);
            repaint();
        }
    }


    /**
     * Draws one black row line every 75 pixels from y 130 down to the panel height. Dashed grey
     * links run from the right end of each row to the left start of the next. At height 725 the
     * rows fall at 130, 205 and so on up to 655, eight in all.
     */
    private void drawGridLines(Graphics2D g2) {

        // i and d start equal and both grow by 75, so i only bounds the loop and d gives the row's
        // y.
        for(int i = 130, d = i; i < this.getHeight(); i += 75) {

            g2.setStroke(new BasicStroke());
            g2.setPaint(Color.BLACK);
            g2.drawLine(10, d, 610, d);

            float dash1[] = { 2.0f, 2.0f };
            g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2, dash1, 0));
            g2.setPaint(Color.LIGHT_GRAY);

            g2.drawLine(610, d, 610, d + 30);
            g2.drawLine(10, d + 45, 10, d + 75);
            g2.drawLine(10, d + 45, 610, d + 30);

            d += 75;
        }

        g2.setPaint(Color.BLACK);
        g2.setStroke(new BasicStroke());
    }

    /**
     * Builds a flat list in which each splitter is followed by its first-layer tails, then places
     * and labels the entries. Positions follow the list index, so each tail takes a slot in the
     * row sequence.
     */
    final void drawEventLabels(Graphics2D g2) {

        ArrayList<Event> list = new ArrayList<Event>();

        // PonSplitters also contribute their tails to the list.
        // Only the first layer of splitters is expanded.
        for(Event ev: traceWindow.events) {
            list.add(ev);
            if(ev instanceof PonSplitter) {
                final PonSplitter ponSplitter = (PonSplitter)ev;
                list.addAll(Arrays.asList(ponSplitter.getTails(1)));
            }
        }

        int m = 0;

        for(int n = 0; n < list.size(); n++) {

            final Event e = list.get(n);
            String positionLabel = "";

            // We want to draw the extent if the event
            // is enabled, otherwise we draw the event position.
            if(e.isEnabled())
                positionLabel = e.getExtent() + " m";
            else
                positionLabel = e.getStartPosition() + " m";

            int distanceFromEdge = 0;
            // Twelve 50-pixel slots fit in the 600-pixel row, so m is the row and distanceFromEdge
            // the slot offset. For n = 13, m = 650 / 600 = 1 and distanceFromEdge = 650 - 600 =
            // 50.
            m = n * 50 / 600;
            distanceFromEdge = n * 50 - m * 600;

            m *= 75;
            // That event lands at x 60 and y 117 + 75 = 192. The position is stored on the event
            // and reassigned on every paint.
            e.setPosition(10 + distanceFromEdge, 17 + 100 + m);

            g2.setFont(new Font("Courier New", Font.PLAIN, 10));
            g2.drawImage(e.getImage(), e.getX(), e.getY(), this);

            String label = e.getLabel();

            // Labels of 15 or more characters are cut to 14 characters plus '~', so no drawn label
            // exceeds 15.
            if(label.length() >= 15)
                label = e.getLabel().substring(0, 14) + '~';

            // Each character counts as 6 pixels, and text is centred on a point 15 pixels right of
            // the icon's x. A 10-character label starts 15 pixels left of the icon; a 5-character
            // one starts at it.
            final int labelStringOffset = label.length() * 3 - 15;
            final int positionLabelOffset = positionLabel.length() * 3 - 15;

            // Even-indexed entries put their text below the icon and odd ones above, so the text
            // of neighbouring slots alternates sides.
            if(n % 2 == 0) {
                g2.drawString(label, e.getX() - labelStringOffset, e.getY() + 40);
                g2.drawString(positionLabel, e.getX() - positionLabelOffset, e.getY() + 30);
            }
            else {
                g2.drawString(label, e.getX() - labelStringOffset, e.getY() - 10);
                g2.drawString(positionLabel, e.getX() - positionLabelOffset, e.getY());
            }
        }
    }

    /**
     * Loads the logo from the classpath on every paint and draws it 50 pixels left of the
     * horizontal centre, with two fixed title lines below it.
     */
    final void drawHeader(Graphics2D g2) {
        final URL imageURL;
        final Image image;

        imageURL = this.getClass().getClassLoader().getResource("au/com/pridero/otdr/gui/images/VG_Icon.gif");

        image = new ImageIcon(imageURL).getImage();

        g2.drawImage(image, this.getWidth() / 2 - 50, 0, this);

        g2.setPaint(Color.BLACK);
        g2.setFont(new Font("Arial", Font.BOLD, 18));
        g2.drawString("VanGuard Data OTDR Emulator", 180, 70);
        g2.drawString("Virtual Test Fibre Event Listing", 180, 90);
    }

    // Interrogate the Event list to find the features at the selected location.
    private Event findEventAt(Point pnt) {

        // When icons overlap, the first event in list order whose area contains the point is
        // returned.
        for(Event e: traceWindow.events)
            if(e.containsPoint(pnt)) return e;

        return null;
    }
}
