package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to TraceControlPanel.showBackscatterDialog for its owner and ignores the event.
 */
final class DelegatingListener3000 implements ActionListener
{
    private TraceControlPanel owner;

    DelegatingListener3000(TraceControlPanel panel)
    {
        this.owner = panel;
    }

    public final void actionPerformed(ActionEvent e)
    {
        TraceControlPanel.showBackscatterDialog(this.owner);
    }
}
