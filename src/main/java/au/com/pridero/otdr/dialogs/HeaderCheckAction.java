/*
 * Copies the header checkbox state into the dialog's includeHeader flag on each click; SaveAction
 * later passes that flag to the exporter.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HeaderCheckAction implements ActionListener {

    private ExportSettingsDialog dialog;

    HeaderCheckAction(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        dialog.includeHeader = dialog.includeCustomHeader.isSelected();
    }
}
