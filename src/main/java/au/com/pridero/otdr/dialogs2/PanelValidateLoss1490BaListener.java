package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards every caret event in its field, edits and cursor moves alike, to the owner's
 * validateLoss1490Ba.
 */
final class PanelValidateLoss1490BaListener implements CaretListener {
    private ReflectiveEventDialog owner;

    PanelValidateLoss1490BaListener(ReflectiveEventDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void caretUpdate(CaretEvent e) {
        this.owner.validateLoss1490Ba();
    }
}
