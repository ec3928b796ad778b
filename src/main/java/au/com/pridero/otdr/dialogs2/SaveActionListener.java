package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button press to saveSpan() on the owning SpanDialog.
 */
final class SaveActionListener implements ActionListener {

    private SpanDialog owner;

    SaveActionListener(final SpanDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.saveSpan();
    }
}
