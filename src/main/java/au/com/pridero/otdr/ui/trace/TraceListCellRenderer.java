/*
 * Renders each Trace in a list by its label, in red when the trace reports itself selected and
 * otherwise in its own colour. Selected list rows get a white background and other rows light
 * gray.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import au.com.pridero.otdr.trace.Trace;

final class TraceListCellRenderer extends DefaultListCellRenderer
{

    public TraceListCellRenderer()
    {
        setOpaque(true);
    }

    public final Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1)
    {
        setBackground(flag ? Color.WHITE : Color.LIGHT_GRAY);
        if(obj instanceof Trace)
        {
            Trace trace = (Trace)obj;
            setForeground(trace.isSelected() ? Color.RED : trace.getColour());
            setText(trace.getLabel());
        } else
        {
            // A value that is not a Trace produces a row with no text.
            setText(null);
        }
        return this;
    }
}
