/*
 * Calls the static TraceControlPanel.toggleTest with the panel stored at construction on every
 * action, whatever the event's source or command; the owner is assigned only once.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to TraceControlPanel.toggleTest for its owner.
 */
final class StartTestListener implements ActionListener
{
    private TraceControlPanel owner;

    StartTestListener(TraceControlPanel panel)
    {
        this.owner = panel;
    }

    public final void actionPerformed(ActionEvent e)
    {
        TraceControlPanel.toggleTest(this.owner);
    }
}
