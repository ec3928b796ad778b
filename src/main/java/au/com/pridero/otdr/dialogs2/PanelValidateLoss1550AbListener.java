package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards every caret event in its field, edits and cursor moves alike, to
 * ReflectiveEventDialog.validateLoss1550Field(owner).
 */
final class PanelValidateLoss1550AbListener implements CaretListener {
    private ReflectiveEventDialog owner;

    PanelValidateLoss1550AbListener(ReflectiveEventDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void caretUpdate(CaretEvent e) {
        ReflectiveEventDialog.validateLoss1550Field(this.owner);
    }
}
