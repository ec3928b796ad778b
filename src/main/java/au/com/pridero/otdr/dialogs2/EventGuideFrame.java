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
     * These are the trace's own Event objects. buildDiagram() sets their positions and start
     * offsets on them.
     */
    private Event[] events;
    public EventGuideFrame(final VirtualFibre trace) {
        setTitle("Exam Fibre Event Guide");
        setIconImage(UiUtils.loadIcon());
        setResizable(false);
        this.events = trace.getEvents();

        JPanel jPanel1;
        JLabel jLabel1;
        JLabel jLabel2;
        JScrollPane FigurePane;

        ImageIcon figure = buildDiagram();

        jPanel1 = new JPanel();
        jPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        jPanel1.setPreferredSize(new Dimension(550, 380));

        jLabel1 = new JLabel("Exam Fibre Event Listing", SwingConstants.CENTER);
        jLabel1.setPreferredSize(new Dimension(540, 15));
        jLabel1.setFont(new Font("Arial", Font.BOLD, 14));
        jPanel1.add(jLabel1);

        jLabel2 = new JLabel("<html><body><tr><td>When testing a real fibre it is common to have access to an "
                + "event line diagram. From the below diagram event type and distance can be obtained but event loss and any other event characteristic "
                + "must be analised from the traces.<</td></tr></body></html>");
        jLabel2.setPreferredSize(new Dimension(540, 60));
        jLabel2.setFont(new Font("Arial", Font.PLAIN, 12));
        jPanel1.add(jLabel2);

        JLabel jLabel3;
        jLabel3 = new JLabel(figure);
        jLabel3.setBackground(Color.WHITE);
        jLabel3.setOpaque(true);

        FigurePane = new JScrollPane(jLabel3);
        FigurePane.setPreferredSize(new Dimension(540, 275));
        jPanel1.add(FigurePane);

        this.add(jPanel1);

        pack();
    }

    @Override
    public final void setVisible(final boolean b) {
        if (b) {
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
        for (int l = 0; l < this.events.length; l++) {
            // Ten events fit on a 500 px row, and l * 50 / 500 is the row index by integer
            // division. For example, l = 12 gives row 1, y = 102 and x = 10 + 600 - 500 = 110.
            int y = 27 + ((l * 50 / 500) * 75);
            this.events[l].setPosition(10 + (l * 50) - ((l * 50 / 500) * 500), y);
            this.events[l].setStartPosition(eventStartPos);
            // Only enabled events advance the running start offset. An enabled event must be a
            // FibreSpan, or the cast throws ClassCastException.
            if (this.events[l].isEnabled()) {
                eventStartPos += ((FibreSpan) this.events[l]).getExtent();
            }
        }
        // This needs at least one event, since an empty array throws
        // ArrayIndexOutOfBoundsException. The height is the last row's y plus 50 px.
        int height = this.events[this.events.length - 1].getY() + 50;

        BufferedImage figure = new BufferedImage(500, height, BufferedImage.TYPE_3BYTE_BGR);

        Graphics2D g2 = (Graphics2D) figure.getGraphics();

        g2.setPaint(Color.WHITE);
        g2.fillRect(0, 0, 500, height);

        // One black fibre line per row at y = 40, 115, 190 and so on. Grey dashed lines run from
        // each row's right end down to the next row's left end.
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
        g2.setPaint(Color.BLACK);
        g2.setStroke(new BasicStroke());

        for (int i = 0; i < this.events.length; i++) {
            // Enabled events show their own extent, and disabled ones show their start offset
            // along the fibre.
            String length = this.events[i].isEnabled() ? (((FibreSpan) this.events[i]).getExtent() + " m") : (this.events[i].getStartPosition() + " m");
            g2.setFont(new Font("Courier New", Font.PLAIN, 10));
            g2.drawImage(this.events[i].getImage(), this.events[i].getX(), this.events[i].getY(), null);
            // Labels of 15 or more characters are cut to 14 and marked with "~".
            String no1 = this.events[i].getLabel().length() >= 15 ? this.events[i].getLabel().substring(0, 14) + "~" : this.events[i].getLabel();
            // This shifts text left by 3 px per character, less 15. For example, a 10-character
            // label starts 15 px left of the event's x.
            int x1 = (no1.length() * 3) - 15;
            int x3 = (length.length() * 3) - 15;
            // Even-indexed events put text below their image and odd ones above, alternating along
            // each row.
            if (i % 2 == 0) {
                g2.drawString(no1, this.events[i].getX() - x1, this.events[i].getY() + 40);
                g2.drawString(length, this.events[i].getX() - x3, this.events[i].getY() + 30);
            } else {
                g2.drawString(no1, this.events[i].getX() - x1, this.events[i].getY() - 10);
                g2.drawString(length, this.events[i].getX() - x3, this.events[i].getY());
            }
        }
        return new ImageIcon(figure);
    }

}
