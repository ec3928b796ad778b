package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Calls checkLoss1550AB() on the owning SpanDialog on every caret update of the field.
 */
final class AbLoss1550CaretListener implements CaretListener {
    private SpanDialog owner;

    AbLoss1550CaretListener(final SpanDialog owner) {
        this.owner = owner;
    }

    @Override
        public final void caretUpdate(final CaretEvent e) {
            owner.checkLoss1550AB();
        }
    }
