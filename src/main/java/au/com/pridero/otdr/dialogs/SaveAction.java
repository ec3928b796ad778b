/*
 * Copies the export dialog's form into every trace and then exports them, so after Save all traces
 * share these header values.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import au.com.pridero.otdr.errorreport.TraceExporter;
import au.com.pridero.otdr.trace.Trace;

final class SaveAction implements ActionListener {

    private ExportSettingsDialog dialog;

    SaveAction(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {

        // Walks the same array the dialog was given, so the caller's Trace objects change in place
        // before export; an empty array gives no updates but still reaches saveTraces.
        for (Trace trace : dialog.traces) {
            // The casts rely on the spinner models: Integer for fibre type and Double for the
            // three thresholds.
            trace.setPulseWidth((Integer) dialog.fibreTypeSpinner.getValue());
            trace.setCableId(dialog.aLocationField.getText());
            trace.setLocation(dialog.bLocationField.getText());
            trace.setCustomer(dialog.operatorField.getText());
            trace.setDescription(dialog.commentsArea.getText());
            trace.setOperator(dialog.cableIdField.getText());
            trace.setFiberType(dialog.supplierField.getText());
            trace.setConnector(dialog.otdrModelField.getText());
            trace.setSplice(dialog.otdrSerialField.getText());
            trace.setNotes(dialog.otdrModuleField.getText());
            trace.setComment(dialog.moduleSerialField.getText());

            // Converts dB back to thousandths, e.g. 0.03 becomes 30. Rounded, because a stepped
            // spinner value such as 0.09999999999999999 must still give 100.
            trace.setSmoothing((int) Math.round(((Double) dialog.lossThresholdSpinner.getValue()) * 1000));
            trace.setMaxLength((int) Math.round(((Double) dialog.reflectanceSpinner.getValue()) * 1000));
            trace.setMinLength((int) Math.round(((Double) dialog.endLossSpinner.getValue()) * 1000));
        }

        // Called on the event dispatch thread; if it throws, the line below is skipped and the
        // dialog stays open.
        TraceExporter.saveTraces(dialog.traces, dialog.exportFormat, dialog.includeHeader);
        // Hiding ends the modal wait in ExportSettingsDialog.setVisible(true) and returns control
        // to the code that opened the dialog.
        dialog.setVisible(false);
    }
}
