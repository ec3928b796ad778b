package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards every caret event in its field, edits and cursor moves alike, to
 * ReflectiveEventDialog.validateReverseLoss1550Field(owner).
 */
final class PanelValidateLoss1550BaListener implements CaretListener {
    private ReflectiveEventDialog owner;

    PanelValidateLoss1550BaListener(ReflectiveEventDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void caretUpdate(CaretEvent e) {
        ReflectiveEventDialog.validateReverseLoss1550Field(this.owner);
    }
}
