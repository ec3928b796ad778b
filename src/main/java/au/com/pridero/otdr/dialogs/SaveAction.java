package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import au.com.pridero.otdr.errorreport.TraceExporter;
import au.com.pridero.otdr.trace.Trace;

/**
 * Save handler. Copies every field of the dialog into each trace, then exports the whole batch.
 */
final class SaveAction implements ActionListener {

    private ExportSettingsDialog dialog;

    SaveAction(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {

        // Every trace gets the same values, so anything a trace held that differed from traces[0]
        // is overwritten.
        for (Trace trace : dialog.traces) {
            // The casts rely on the spinner models: Integer for wavelength and Double for the
            // three thresholds.
            trace.setWavelength((Integer) dialog.wavelengthSpinner.getValue());
            trace.setALocation(dialog.aLocationField.getText());
            trace.setBLocation(dialog.bLocationField.getText());
            trace.setOperator(dialog.operatorField.getText());
            trace.setComments(dialog.commentsArea.getText());
            trace.setCableId(dialog.cableIdField.getText());
            trace.setSupplier(dialog.supplierField.getText());
            trace.setOtdrModel(dialog.otdrModelField.getText());
            trace.setOtdrSerial(dialog.otdrSerialField.getText());
            trace.setOtdrModule(dialog.otdrModuleField.getText());
            trace.setModuleSerial(dialog.moduleSerialField.getText());

            // Converts dB back to thousandths, e.g. 0.03 becomes 30. The (int) cast truncates
            // toward zero rather than rounding.
            trace.setLossThreshold((int) (((Double) dialog.lossThresholdSpinner.getValue()) * 1000));
            trace.setReflectanceThreshold((int) (((Double) dialog.reflectanceSpinner.getValue()) * 1000));
            trace.setEndLossThreshold((int) (((Double) dialog.endLossSpinner.getValue()) * 1000));
        }

        // Runs only after all traces are updated, so the export sees the edited values.
        TraceExporter.saveTraces(dialog.traces, dialog.exportFormat, dialog.includeHeader);
        // Reached only if saveTraces returns normally. If it throws, the dialog stays open.
        dialog.setVisible(false);
    }
}
