/*
 * Routes each action to the static TraceControlPanel.showBackscatterDialog, handing it the panel
 * stored at construction, so one static method can serve any panel; the event is never read.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to TraceControlPanel.showBackscatterDialog for its owner.
 */
final class BackscatterButtonListener implements ActionListener
{
    private TraceControlPanel owner;

    BackscatterButtonListener(TraceControlPanel panel)
    {
        this.owner = panel;
    }

    public final void actionPerformed(ActionEvent e)
    {
        TraceControlPanel.showBackscatterDialog(this.owner);
    }
}
