/*
 * Keeps the TraceControlPanel passed to its constructor and, for every action, calls the static
 * showWavelengthDialog with it; the ActionEvent argument is unused, so all sources act alike.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to TraceControlPanel.showWavelengthDialog for its owner.
 */
final class WavelengthButtonListener implements ActionListener
{
    private TraceControlPanel owner;

    WavelengthButtonListener(TraceControlPanel panel)
    {
        this.owner = panel;
    }

    public final void actionPerformed(ActionEvent e)
    {
        TraceControlPanel.showWavelengthDialog(this.owner);
    }
}
