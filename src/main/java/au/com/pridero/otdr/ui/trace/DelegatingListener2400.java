package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to TraceControlPanel.showTimeDialog for its owner and ignores the event.
 */
final class DelegatingListener2400 implements ActionListener
{
    private TraceControlPanel owner;

    DelegatingListener2400(TraceControlPanel panel)
    {
        this.owner = panel;
    }

    public final void actionPerformed(ActionEvent e)
    {
        TraceControlPanel.showTimeDialog(this.owner);
    }
}
