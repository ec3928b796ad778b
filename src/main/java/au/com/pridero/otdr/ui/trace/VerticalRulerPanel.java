package au.com.pridero.otdr.ui.trace;

import java.awt.Graphics;

import javax.swing.JPanel;

// Referenced classes of package au.com.pridero.otdr.ui.trace:
//            TracePanel

final class VerticalRulerPanel extends JPanel
{

    /**
     * Draws only the vertical (dB) ruler, through TracePanel's static painter, on top of a cleared background.
     */
    VerticalRulerPanel(TracePanel tracepanel)
    {
        super();
        graph = tracepanel;
    }

    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        TracePanel.paintVerticalRuler(graph, g);
    }

    private TracePanel graph;
}
