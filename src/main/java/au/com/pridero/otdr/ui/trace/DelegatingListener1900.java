package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to TraceControlPanel.toggleTest for its owner and ignores the event.
 */
final class DelegatingListener1900 implements ActionListener
{
    private TraceControlPanel owner;

    DelegatingListener1900(TraceControlPanel panel)
    {
        this.owner = panel;
    }

    public final void actionPerformed(ActionEvent e)
    {
        TraceControlPanel.toggleTest(this.owner);
    }
}
