package au.com.pridero.otdr.ui.trace;

import java.awt.Graphics;

import javax.swing.JPanel;

// Referenced classes of package au.com.pridero.otdr.ui.trace:
//            TracePanel

final class PlotPanel extends JPanel
{

    /**
     * Draws only the plot, through TracePanel's static painter, on top of a cleared background.
     */
    PlotPanel(TracePanel tracepanel)
    {
        super();
        graph = tracepanel;
    }

    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        TracePanel.paintPlot(graph, g);
    }

    private TracePanel graph;
}
