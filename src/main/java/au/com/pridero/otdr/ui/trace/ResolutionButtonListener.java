/*
 * Binds one TraceControlPanel at construction and, for each action, calls the static
 * showResolutionDialog with that panel; nothing from the ActionEvent is read, so any source
 * behaves alike.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to TraceControlPanel.showResolutionDialog for its owner.
 */
final class ResolutionButtonListener implements ActionListener
{
    private TraceControlPanel owner;

    ResolutionButtonListener(TraceControlPanel panel)
    {
        this.owner = panel;
    }

    public final void actionPerformed(ActionEvent e)
    {
        TraceControlPanel.showResolutionDialog(this.owner);
    }
}
