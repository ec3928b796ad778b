/*
 * Draws the fibre under edit as a falling loss trace, scaled so the whole fibre plus five percent
 * fills the frame at zoom 1. Each paint reads the owner's events in order and keeps a running loss
 * level that sets the height of each next event. Zoom, scroll offset and the selected event are
 * held here between paints.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.PonSplitter;
import au.com.pridero.otdr.trace.ReflectiveEvent;

/**
 * Trace-like drawing of the fibre being edited: the 1310 nm A-B loss falling along the fibre, with
 * a spike at each reflective event. The selected event is drawn in red. Zoom doubles or halves the
 * distance scale; the horizontal scroll moves the view over the zoomed fibre.
 */
final class FibrePreview extends JPanel {

    private static final int MARGIN = 20;
    private static final double DB_PER_PIXEL = 0.1;

    private final VirtualFibreDialog owner;
    private Event selection;
    private int zoomLevel = 1;
    private int scrollOffset = 0;

    FibrePreview(VirtualFibreDialog owner) {
        this.owner = owner;
        setPreferredSize(new Dimension(650, 200));
        setBackground(Color.WHITE);
    }

    void setEventSelection(Event event) {
        selection = event;
    }

    int getAreaWidth() {
        return Math.max(0, getWidth() - 2 * MARGIN);
    }

    void horizontalScroll(int pixels) {
        // Clamps the offset from 0 to the width the zoom adds: area 610 px at zoom 4 allows 0 to
        // 1830.
        scrollOffset = Math.max(0, Math.min(scrollOffset + pixels, getAreaWidth() * (zoomLevel - 1)));
        repaint();
    }

    void zoom() {
        zoomLevel *= 2;
        repaint();
    }

    void zoomOut() {
        // Scrolling by 0 clamps the old offset to the smaller zoom and repaints.
        zoomLevel = Math.max(1, zoomLevel / 2);
        horizontalScroll(0);
    }

    @Override
    public final void paintComponent(Graphics gr) {
        super.paintComponent(gr);
        final Graphics2D g2 = (Graphics2D) gr;
        g2.setPaint(Color.LIGHT_GRAY);
        g2.drawRect(MARGIN, MARGIN, getAreaWidth(), getHeight() - 2 * MARGIN);
        if (owner.events.isEmpty()) {
            return;
        }

        final Event last = owner.events.get(owner.events.size() - 1);
        int length = last.getStartPosition();
        if (last instanceof PonSplitter) {
            length += ((PonSplitter) last).getLongestTail().getExtent();
        }
        // For a 10000 m fibre on a 610 px area at zoom 1: 10500 / 610 ≈ 17.2 m per pixel.
        final double metresPerPixel = Math.max(length, 1) * 1.05 / (getAreaWidth() * zoomLevel);

        // The clip stops scrolled lines from drawing into the side margins.
        g2.setClip(MARGIN, 0, getAreaWidth() + 1, getHeight());
        double level = 0;
        for (Event e : owner.events) {
            final int x = MARGIN - scrollOffset + (int) (e.getStartPosition() / metresPerPixel);
            final int y = MARGIN + 10 + (int) (level / DB_PER_PIXEL);
            // A disabled splitter still slopes over its longest tail; other disabled events have
            // no span.
            final int extent = e.isEnabled() ? e.getExtent()
                    : e instanceof PonSplitter ? ((PonSplitter) e).getLongestTail().getExtent() : 0;
            // Enabled events take the loss as dB per km over their extent (0.35 over 2000 m gives
            // 0.7 dB); disabled ones as a point loss.
            final double loss = e.isEnabled() ? e.getLossValues()[0] * e.getExtent() / 1000.0 : e.getLossValues()[0];
            final int drop = (int) (loss / DB_PER_PIXEL);
            g2.setPaint(e == selection ? Color.RED : Color.BLUE);
            g2.setStroke(new BasicStroke(e == selection ? 3F : 1F));
            if (e instanceof ReflectiveEvent) {
                g2.drawLine(x, y, x, MARGIN);
                g2.drawLine(x, MARGIN, x + 2, y + drop);
            } else if (!e.isEnabled()) {
                g2.drawLine(x, y, x, y + drop);
            }
            if (extent > 0) {
                final int x2 = x + (int) (extent / metresPerPixel);
                // A disabled event with a span adds the sloped loss after its step, which level
                // never adds.
                final double endLevel = e.isEnabled() ? level + loss : level + loss + e.getLossValues()[0] * extent / 1000.0;
                g2.drawLine(x, y + (e.isEnabled() ? 0 : drop), x2, MARGIN + 10 + (int) (endLevel / DB_PER_PIXEL));
            }
            level += loss;
        }
        g2.setStroke(new BasicStroke());
    }
}
