package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Calls checkLoss1625BA() on the owning SpanDialog on every caret update of the field.
 */
final class BaLoss1625CaretListener implements CaretListener {
    private SpanDialog owner;

    BaLoss1625CaretListener(final SpanDialog owner) {
        this.owner = owner;
    }

    @Override
        public final void caretUpdate(final CaretEvent e) {
            owner.checkLoss1625BA();
        }
    }
