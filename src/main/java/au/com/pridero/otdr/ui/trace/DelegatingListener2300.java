package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to TraceControlPanel.showPulseWidthDialog for its owner and ignores the event.
 */
final class DelegatingListener2300 implements ActionListener
{
    private TraceControlPanel owner;

    DelegatingListener2300(TraceControlPanel panel)
    {
        this.owner = panel;
    }

    public final void actionPerformed(ActionEvent e)
    {
        TraceControlPanel.showPulseWidthDialog(this.owner);
    }
}
