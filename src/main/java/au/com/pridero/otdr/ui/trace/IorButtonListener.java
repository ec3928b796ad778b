/*
 * Passes the panel given at construction to the static TraceControlPanel.showIorDialog on every
 * action; the event itself is ignored, and the owner field is only assigned in the constructor.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to TraceControlPanel.showIorDialog for its owner.
 */
final class IorButtonListener implements ActionListener
{
    private TraceControlPanel owner;

    IorButtonListener(TraceControlPanel panel)
    {
        this.owner = panel;
    }

    public final void actionPerformed(ActionEvent e)
    {
        TraceControlPanel.showIorDialog(this.owner);
    }
}
