package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button press to closeDialog() on the owning SpanDialog.
 */
final class CloseActionListener implements ActionListener {
    private SpanDialog owner;

    CloseActionListener(final SpanDialog owner) {
        this.owner = owner;
    }

    @Override
     public final void actionPerformed(final ActionEvent e) {
     owner.closeDialog();
     }
}
