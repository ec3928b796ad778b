package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards every caret event in its field, edits and cursor moves alike, to the owner's
 * validateLoss1550Ba.
 */
final class PanelValidateLoss1550BaListener implements CaretListener {
    private ReflectiveEventDialog owner;

    PanelValidateLoss1550BaListener(ReflectiveEventDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void caretUpdate(CaretEvent e) {
        this.owner.validateLoss1550Ba();
    }
}
