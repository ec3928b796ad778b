package au.com.pridero.otdr.ui.trace;

import java.awt.Graphics;

import javax.swing.JPanel;

// Referenced classes of package au.com.pridero.otdr.ui.trace:
//            TracePanel

final class HorizontalRulerPanel extends JPanel
{

    /**
     * Draws only the horizontal (distance) ruler, through TracePanel's static painter, on top of a cleared background.
     */
    HorizontalRulerPanel(TracePanel tracepanel)
    {
        super();
        graph = tracepanel;
    }

    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        TracePanel.paintHorizontalRuler(graph, g);
    }

    private TracePanel graph;
}
