/*
 * Hands the panel kept from construction to the static TraceControlPanel.showTimeDialog each time
 * an action fires; the event's source and command are never consulted.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to TraceControlPanel.showTimeDialog for its owner.
 */
final class TimeButtonListener implements ActionListener
{
    private TraceControlPanel owner;

    TimeButtonListener(TraceControlPanel panel)
    {
        this.owner = panel;
    }

    public final void actionPerformed(ActionEvent e)
    {
        TraceControlPanel.showTimeDialog(this.owner);
    }
}
