/*
 * Holds the TraceControlPanel it was built with and calls the static showPulseWidthDialog with it
 * on each action, so the static method receives that panel; event data goes unused.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to TraceControlPanel.showPulseWidthDialog for its owner.
 */
final class PulseWidthButtonListener implements ActionListener
{
    private TraceControlPanel owner;

    PulseWidthButtonListener(TraceControlPanel panel)
    {
        this.owner = panel;
    }

    public final void actionPerformed(ActionEvent e)
    {
        TraceControlPanel.showPulseWidthDialog(this.owner);
    }
}
