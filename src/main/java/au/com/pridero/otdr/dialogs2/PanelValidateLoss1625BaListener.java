package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Forwards every caret event in its field, edits and cursor moves alike, to
 * ReflectiveEventDialog.validateReverseLoss1625Field(owner).
 */
final class PanelValidateLoss1625BaListener implements CaretListener {
    private ReflectiveEventDialog owner;

    PanelValidateLoss1625BaListener(ReflectiveEventDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void caretUpdate(CaretEvent e) {
        ReflectiveEventDialog.validateReverseLoss1625Field(this.owner);
    }
}
