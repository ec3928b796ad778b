package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to TraceControlPanel.showResolutionDialog for its owner and ignores the event.
 */
final class DelegatingListener2100 implements ActionListener
{
    private TraceControlPanel owner;

    DelegatingListener2100(TraceControlPanel panel)
    {
        this.owner = panel;
    }

    public final void actionPerformed(ActionEvent e)
    {
        TraceControlPanel.showResolutionDialog(this.owner);
    }
}
