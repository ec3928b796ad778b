/*
 * Handles Add / Edit. It first checks all eight loss fields against the same pattern the caret
 * listeners use, then builds loss, length and spinner arrays from the dialog. With no splitter it
 * swaps the new PonSplitter into the events list. When editing, it writes the inputs into the
 * existing splitter and its tails instead, then hides the dialog.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import au.com.pridero.otdr.trace.PonSplitter;
import au.com.pridero.otdr.trace.SplitterTail;

final class GponSaveActionListener implements ActionListener {

    private GponSplitterDialog dialog;

    GponSaveActionListener(GponSplitterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // The order here only affects which field fails first; the loss array below uses a
        // different order.
        JTextField[] fields = new JTextField[]{dialog.ab1310Field, dialog.ba1310Field, dialog.ab1490Field, dialog.ba1490Field, dialog.ab1550Field, dialog.ba1550Field, dialog.ab1625Field, dialog.ba1625Field};

        boolean errors = false;

        for (int i = 0; i < fields.length; i++) {
            // The scan stops at the first failing field; the red backgrounds, not the message,
            // show which fields are wrong.
            if (!fields[i].getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
                errors = true;
                break;
            }
        }

        if (errors) {
            JOptionPane.showMessageDialog(dialog, "dB loss entered must be a number no greater than 3 decimal places, invalid values are shown in red.", "Invalid dB Value", JOptionPane.INFORMATION_MESSAGE);
            // Returning early keeps the dialog open with the user's text as typed.
            return;
        }

        String title = dialog.eventTitleField.getText();

        // Slots 0-3 hold A-B at 1310, 1490, 1550 and 1625; slots 4-7 hold B-A in the same order,
        // as the edit constructor reads them back.
        double[] wavelengthLosses = new double[8];
        wavelengthLosses[0] = Double.parseDouble(dialog.ab1310Field.getText());
        wavelengthLosses[1] = Double.parseDouble(dialog.ab1490Field.getText());
        wavelengthLosses[2] = Double.parseDouble(dialog.ab1550Field.getText());
        wavelengthLosses[3] = Double.parseDouble(dialog.ab1625Field.getText());
        wavelengthLosses[4] = Double.parseDouble(dialog.ba1310Field.getText());
        wavelengthLosses[5] = Double.parseDouble(dialog.ba1490Field.getText());
        wavelengthLosses[6] = Double.parseDouble(dialog.ba1550Field.getText());
        wavelengthLosses[7] = Double.parseDouble(dialog.ba1625Field.getText());

        int[] lengths = new int[32];
        int[] reflectances = new int[32];

        for (int i = 0; i < 32; i++) {
            // Each length must be plain integer text such as "250"; the check above covered only
            // the loss fields.
            lengths[i] = Integer.parseInt(dialog.lengthFields[i].getText());
            // The spinner models are built from int arguments in createTailPanel, which makes
            // their values Integer.
            reflectances[i] = (Integer) dialog.reflectanceSpinners[i].getValue();
        }

        PonSplitter newSplitter = new PonSplitter(wavelengthLosses, title, 0, 0, lengths, reflectances);

        // Add mode: the last element of events is replaced by the new splitter, so the list must
        // be non-empty here, or remove(-1) throws.
        if (dialog.splitter == null) {
            dialog.events.remove(dialog.events.size() - 1);
            dialog.events.add(newSplitter);
        } else {
            dialog.splitter.setLabel(title);
            dialog.splitter.setLossValues(wavelengthLosses);

            // Edit mode changes the existing splitter in place; row i edits tail i, so the tail
            // count must not exceed the 32 rows.
            SplitterTail[] tails = dialog.splitter.getTails(0);
            for (int i = 0; i < tails.length; i++) {
                int length = Integer.parseInt(dialog.lengthFields[i].getText());
                tails[i].setLength(length);
                // The reflectance spinner feeds setSplitLoss, the same value the edit constructor
                // loads through getSplitLoss.
                tails[i].getTailEnd().setSplitLoss((Integer) dialog.reflectanceSpinners[i].getValue());
            }
        }

        dialog.setVisible(false);
    }

}
