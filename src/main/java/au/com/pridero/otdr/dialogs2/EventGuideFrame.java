/*
 * Non-resizable window that draws a line diagram of a VirtualFibre's events and shows it in a
 * scroll pane, with a title and some explanatory text. The constructor takes the fibre's event
 * array. buildDiagram() first lays the events out, writing x/y positions and running start offsets
 * back onto each Event. It then paints the row lines, the connectors, the event images and the
 * captions into an image 500 pixels wide. Because the Event objects belong to the fibre, the
 * positions set here stay on them after the frame is built.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.FibreSpan;
import au.com.pridero.otdr.trace.VirtualFibre;

/**
 * Frame showing a line diagram of the exam fibre's events.
 */

public final class EventGuideFrame extends JFrame {
    /**
     * These are the fibre's own Event objects. buildDiagram() sets their positions and start
     * offsets on them.
     */
    private Event[] events;
    public EventGuideFrame(final VirtualFibre fibre) {
        setTitle("Exam Fibre Event Guide");
        setIconImage(UiUtils.loadIcon());
        setResizable(false);
        // Must be assigned before buildDiagram() runs; an empty array makes that method fail when
        // it reads the last event.
        this.events = fibre.getEvents();

        JPanel panel;
        JLabel titleLabel;
        JLabel descriptionLabel;
        JScrollPane figurePane;

        ImageIcon figure = buildDiagram();

        panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        panel.setPreferredSize(new Dimension(550, 380));

        titleLabel = new JLabel("Exam Fibre Event Listing", SwingConstants.CENTER);
        titleLabel.setPreferredSize(new Dimension(540, 15));
        titleLabel.setFont(new Font("Arial", Font.BOLD, 14));
        panel.add(titleLabel);

        descriptionLabel = new JLabel("<html><body><tr><td>When testing a real fibre it is common to have access to an "
                + "event line diagram. From the below diagram event type and distance can be obtained but event loss and any other event characteristic "
                + "must be analised from the traces.<</td></tr></body></html>");
        descriptionLabel.setPreferredSize(new Dimension(540, 60));
        descriptionLabel.setFont(new Font("Arial", Font.PLAIN, 12));
        panel.add(descriptionLabel);

        JLabel figureLabel;
        figureLabel = new JLabel(figure);
        figureLabel.setBackground(Color.WHITE);
        figureLabel.setOpaque(true);

        // The label holds the whole image at its natural size and the scroll pane shows a 540x275
        // view onto it, so fibres with many rows scroll vertically.
        figurePane = new JScrollPane(figureLabel);
        figurePane.setPreferredSize(new Dimension(540, 275));
        panel.add(figurePane);

        this.add(panel);

        pack();
    }

    @Override
    public final void setVisible(final boolean b) {
        if (b) {
            // Centres the frame on screen each time it is shown, using the size fixed by pack() in
            // the constructor.
            this.setLocation(UiUtils.getCenteredPosition(this.getWidth(),
                    this.getHeight()));
        }
        super.setVisible(b);
    }


    /**
     * Builds the fibre event line diagram.
     */
    private ImageIcon buildDiagram() {
        // lay out each event's x and y position and its start offset along the fibre.
        int eventStartPos = 0;
        // Ten events per row: row = l*50/500, which is l/10 by integer division; x steps by 50
        // from 10 and wraps back, and each row sits 75 pixels lower. Example: l = 12 gives row 1,
        // y = 102, x = 10 + 600 - 500 = 110.
        for (int l = 0; l < this.events.length; l++) {
            int y = 27 + ((l * 50 / 500) * 75);
            this.events[l].setPosition(10 + (l * 50) - ((l * 50 / 500) * 500), y);
            // Each event records the distance reached before it. Only enabled events add their
            // extent, and they are cast to FibreSpan, so an enabled event that is not a FibreSpan
            // throws ClassCastException.
            this.events[l].setStartPosition(eventStartPos);
            if (this.events[l].isEnabled()) {
                eventStartPos += ((FibreSpan) this.events[l]).getExtent();
            }
        }
        // The last event sits on the lowest row, so its y plus 50 gives the image height; three
        // rows (events 20 to 29) give 27 + 150 + 50 = 227.
        int height = this.events[this.events.length - 1].getY() + 50;

        BufferedImage figure = new BufferedImage(500, height, BufferedImage.TYPE_3BYTE_BGR);

        Graphics2D g2 = (Graphics2D) figure.getGraphics();

        g2.setPaint(Color.WHITE);
        g2.fillRect(0, 0, 500, height);

        // One pass per row: the black line at y = 40, 115, 190 and so on runs 13 pixels below each
        // row's event top (27, 102, 177). The dashed grey segments drop from the row's right end
        // and run back to the left edge, leading down into the next row's line.
        for (int i = 40; i < height; i += 75 ) {
            g2.setStroke(new BasicStroke());
            g2.setPaint(Color.BLACK);
            g2.drawLine(10, i, 490, i);

            g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2, new float[]{2, 2}, 0));
            g2.setPaint(Color.LIGHT_GRAY);
            g2.drawLine(490, i, 490, i + 30);
            g2.drawLine(10, i + 45, 10, i + 75);
            g2.drawLine(10, i + 45, 490, i + 30);
        }
        // Restores a solid black pen, since the last row pass left the dashed grey stroke in
        // place.
        g2.setPaint(Color.BLACK);
        g2.setStroke(new BasicStroke());

        for (int i = 0; i < this.events.length; i++) {
            // An enabled event is captioned with its own extent; a disabled one with the distance
            // at which it starts.
            String length = this.events[i].isEnabled() ? (((FibreSpan) this.events[i]).getExtent() + " m") : (this.events[i].getStartPosition() + " m");
            g2.setFont(new Font("Courier New", Font.PLAIN, 10));
            g2.drawImage(this.events[i].getImage(), this.events[i].getX(), this.events[i].getY(), null);
            // Labels of 15 or more characters are cut to their first 14 plus '~', so a caption
            // never exceeds 15 characters.
            String label = this.events[i].getLabel().length() >= 15 ? this.events[i].getLabel().substring(0, 14) + "~" : this.events[i].getLabel();
            // Roughly centres the text on x + 15, assuming about 6 pixels per character: a
            // 6-character label gets offset 3 and starts at x - 3.
            int labelOffset = (label.length() * 3) - 15;
            int lengthOffset = (length.length() * 3) - 15;
            // Captions alternate below (even index) and above (odd index) the event image, so
            // neighbours only 50 pixels apart do not print over each other.
            if (i % 2 == 0) {
                g2.drawString(label, this.events[i].getX() - labelOffset, this.events[i].getY() + 40);
                g2.drawString(length, this.events[i].getX() - lengthOffset, this.events[i].getY() + 30);
            } else {
                g2.drawString(label, this.events[i].getX() - labelOffset, this.events[i].getY() - 10);
                g2.drawString(length, this.events[i].getX() - lengthOffset, this.events[i].getY());
            }
        }
        return new ImageIcon(figure);
    }

}
