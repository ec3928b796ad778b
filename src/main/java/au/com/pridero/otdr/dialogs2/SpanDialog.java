/*
 * Builds a modal Swing form that either adds a fibre span to a shared list or edits a given span
 * in place. The constructors fill the form with defaults or with the span's losses, label, extent
 * and backscatter. Caret listeners colour bad input red as the user types. saveSpan checks every
 * loss field and the length again, parses them into an eight-entry loss array, then inserts a new
 * FibreSpan or updates the given one and hides the dialog.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.trace.FibreSpan;

public final class SpanDialog extends JDialog {

    /**
     * Shared with the caller, and saveSpan adds new spans to it directly, so the caller sees the
     * new entry once the dialog closes. As a raw type it accepts any element type.
     */
    final ArrayList spanList;
    /**
     * Span being edited. It is null in add mode, which makes saveSpan build a new FibreSpan
     * instead of updating this one.
     */
    FibreSpan span;


    /**
     * Add-mode constructor: builds the form with default values. The caller then calls
     * setVisible(true), which blocks until the dialog is hidden because the dialog is application
     * modal.
     */
    public SpanDialog(ArrayList spanList) {
        this.spanList = spanList;
        initComponents();
    }


    /**
     * Edit-mode constructor. It runs initComponents through the other constructor first, so each
     * setText below overwrites a default. Passing null keeps the defaults and gives the same form
     * as add mode.
     */
    public SpanDialog(ArrayList spanList, FibreSpan span) {
        this(spanList);
        this.span = span;
        if (this.span != null) {
            // Index order must match saveSpan: indexes 0 to 3 hold A-B losses at 1310, 1490, 1550
            // and 1625, and 4 to 7 hold the same wavelengths B-A. An array shorter than eight
            // entries throws ArrayIndexOutOfBoundsException here.
            double[] losses = span.getLossValues();
            // Concatenation uses Double.toString, so 0.33 shows as 0.33, but 0.1234 shows four
            // decimals and 0.0001 shows as 1.0E-4. saveSpan rejects either until the user edits
            // it.
            this.loss1310AB.setText("" + losses[0]);
            this.loss1490AB.setText("" + losses[1]);
            this.loss1550AB.setText("" + losses[2]);
            this.loss1625AB.setText("" + losses[3]);
            this.loss1310BA.setText("" + losses[4]);
            this.loss1490BA.setText("" + losses[5]);
            this.loss1550BA.setText("" + losses[6]);
            this.loss1625BA.setText("" + losses[7]);
            this.titleField.setText(span.getLabel());
            this.lengthField.setText(span.getExtent() + "");
            this.backscatterSpinner.setValue(span.getBackscatter());
        }
    }

    /**
     * Creates every widget, sets default texts and listeners, lays them out with GroupLayout and
     * packs the window to its preferred size. The first constructor runs it once, before any edit
     * values are filled in.
     */
    private void initComponents() {
        panel = new JPanel();
        titleLabel = new JLabel();
        eventTitleLabel = new JLabel();
        titleField = new JTextField();
        lossHintLabel = new JLabel();
        abLabel = new JLabel();
        baLabel = new JLabel();
        directionLabel = new JLabel();
        label1310 = new JLabel();
        label1490 = new JLabel();
        label1550 = new JLabel();
        label1625 = new JLabel();
        loss1310AB = new JTextField();
        loss1490AB = new JTextField();
        loss1310BA = new JTextField();
        loss1490BA = new JTextField();
        loss1550BA = new JTextField();
        loss1625BA = new JTextField();
        cancelButton = new JButton();
        okButton = new JButton();
        loss1550AB = new JTextField();
        loss1625AB = new JTextField();
        lengthLabel = new JLabel();
        lengthField = new JTextField();
        backscatterLabel = new JLabel();
        backscatterSpinner = new JSpinner();
        // The window's close button disposes the dialog, while closeDialog and saveSpan only hide
        // it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Add / Edit Fiber Span");
        setIconImage(UiUtils.loadIcon());
        // APPLICATION_EXCLUDE keeps this dialog from being blocked by another application-modal
        // dialog. APPLICATION_MODAL blocks input to the rest of the application while this dialog
        // is shown.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // Style 1 is Font.BOLD, so the heading and the loss hint below are bold Tahoma at 11
        // points.
        titleLabel.setFont(new Font("Tahoma", 1, 11));
        titleLabel.setText("Add / Edit Fiber Span");
        eventTitleLabel.setText("Event Title:");
        lossHintLabel.setFont(new Font("Tahoma", 1, 11));
        lossHintLabel.setText("Enter dB/Km loss per Wavelength");
        abLabel.setText("A-B dB");
        baLabel.setText("B-A dB");
        directionLabel.setText("Direction:");
        label1310.setText("1310nM:");
        label1490.setText("1490nM:");
        label1550.setText("1550nM:");
        label1625.setText("1625nM:");
        // Default losses in dB/km start equal in both directions: 0.33 at 1310, 0.29 at 1490, 0.21
        // at 1550 and 0.25 at 1625. Each default matches the validation pattern, so no field
        // starts red. Each field gets its own caret listener built with this dialog.
        loss1310AB.setText("0.33");
        loss1310AB.addCaretListener(new Loss1310ABWatcher(this));
        loss1490AB.setText("0.29");
        loss1490AB.addCaretListener(new Loss1490ABWatcher(this));
        loss1310BA.setText("0.33");
        loss1310BA.addCaretListener(new Loss1310BAWatcher(this));
        loss1490BA.setText("0.29");
        loss1490BA.addCaretListener(new Loss1490BAWatcher(this));
        loss1550BA.setText("0.21");
        loss1550BA.addCaretListener(new BaLoss1550CaretListener(this));
        loss1625BA.setText("0.25");
        loss1625BA.addCaretListener(new BaLoss1625CaretListener(this));
        cancelButton.setText("Cancel");
        // Both buttons get listeners built with this dialog. The save and hide behaviour they
        // reach lives in closeDialog and saveSpan below.
        cancelButton.addActionListener(new CloseActionListener(this));
        okButton.setText("Add / Edit");
        okButton.addActionListener(new SaveActionListener(this));
        loss1550AB.setText("0.21");
        loss1550AB.addCaretListener(new AbLoss1550CaretListener(this));
        loss1625AB.setText("0.25");
        loss1625AB.addCaretListener(new Loss1625ABWatcher(this));
        lengthLabel.setText("Length (m):");
        // The default 1000 m passes the digits-only rule used by LengthWatcher and saveSpan.
        lengthField.setText("1000");
        lengthField.addCaretListener(new LengthWatcher(this));
        backscatterLabel.setText("Backscatter:");
        // The spinner starts at 80.0 and steps by 0.5 between 65.0 and 85.0. Its values are
        // Doubles, which the cast in saveSpan relies on.
        backscatterSpinner.setModel(new SpinnerNumberModel(80.0, 65.0, 85.0, 0.5));
        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        // Horizontal layout: the heading spans the full width, and Cancel stretches beside a fixed
        // 95 px OK button. Every row label is fixed at 81 px, A-B loss fields are 52 px and the
        // 1310 B-A field is 54 px, in a column to the right. The trailing gap of 0 to 10 px takes
        // up spare width.
        panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, panelLayout.createSequentialGroup()
                                .addComponent(cancelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(okButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)).addGroup(panelLayout.createSequentialGroup()
                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addGroup(panelLayout.createSequentialGroup().addComponent(eventTitleLabel, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(titleField, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)).addGroup(panelLayout.createSequentialGroup().addComponent(lengthLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lengthField, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)).addComponent(lossHintLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addGroup(GroupLayout.Alignment.TRAILING, panelLayout.createSequentialGroup().addComponent(directionLabel, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(abLabel, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(baLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addGroup(panelLayout.createSequentialGroup()
                                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelLayout.createSequentialGroup().addComponent(label1310, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(loss1310AB, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                                            .addGroup(panelLayout.createSequentialGroup().addComponent(label1490, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(loss1490AB, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                                            .addGroup(panelLayout.createSequentialGroup().addComponent(label1550, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(loss1550AB, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                                            .addGroup(panelLayout.createSequentialGroup().addComponent(label1625, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(loss1625AB, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(loss1490BA)
                                            .addComponent(loss1550BA).addComponent(loss1625BA).addComponent(loss1310BA, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(panelLayout.createSequentialGroup()
                                    .addComponent(backscatterLabel, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(backscatterSpinner)))
                            .addGap(0, 10, Short.MAX_VALUE)))
                    .addContainerGap())
        );
        // Vertical order: heading, event title, length, backscatter, loss hint, direction header,
        // the four wavelength rows with A-B and B-A fields side by side, then the buttons. Each
        // row is aligned on its text baseline.
        panelLayout.setVerticalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(titleLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(eventTitleLabel)
                            .addComponent(titleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lengthLabel)
                            .addComponent(lengthField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(backscatterLabel)
                            .addComponent(backscatterSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lossHintLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(abLabel).addComponent(baLabel).addComponent(directionLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(loss1310BA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(loss1310AB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(label1310))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(loss1490BA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(loss1490AB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(label1490))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(loss1550BA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(label1550).addComponent(loss1550AB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(loss1625BA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(label1625).addComponent(loss1625AB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(okButton).addComponent(cancelButton))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The content pane holds the panel at its preferred size, and the gap after the panel
        // absorbs any extra width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        // pack sizes the window from both layouts. setVisible centres it later, so the size has to
        // be known first.
        pack();
    }

    private JButton okButton ;
    private JButton cancelButton;
    private JLabel titleLabel;
    private JLabel label1310;
    private JLabel label1490;
    private JLabel label1550;
    private JLabel label1625;
    private JLabel eventTitleLabel;
    private JLabel lengthLabel;
    private JLabel backscatterLabel;
    private JLabel lossHintLabel;
    private JLabel abLabel;
    private JLabel baLabel;
    private JLabel directionLabel;
    private JPanel panel;
    /**
     * Fields without private are read and recoloured by the watcher classes in this package, so
     * renaming them means changing those classes too.
     */
    JSpinner backscatterSpinner;
    JTextField loss1310AB;
    JTextField loss1490AB;
    JTextField loss1550AB;
    JTextField loss1625AB;
    JTextField loss1310BA;
    JTextField loss1490BA;
    JTextField loss1550BA;
    JTextField loss1625BA;
    JTextField titleField;
    JTextField lengthField;

    /**
     * Centres the dialog on the screen each time it is shown, before the modal show blocks. Hiding
     * skips the reposition.
     */
    @Override
    public final void setVisible(boolean b) {
        if (b) {
            setLocationRelativeTo(null);
        }
        super.setVisible(b);
    }

    /**
     * Uses the same pattern as saveSpan, so a field shown white here also passes the save check.
     * For example, -0.21 and 3 pass, while .21, 0.2100 and an empty field turn red. The early
     * return stops the red line from overriding white.
     */
    void checkLoss1550BA() {
        if (loss1550BA.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            loss1550BA.setBackground(Color.WHITE);
            return;
        }
        loss1550BA.setBackground(Color.RED);
    }

    /**
     * Same rule and colours for the 1625 B-A field.
     */
    void checkLoss1625BA() {
        if (loss1625BA.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            loss1625BA.setBackground(Color.WHITE);
            return;
        }
        loss1625BA.setBackground(Color.RED);
    }

    /**
     * Only hides the dialog. Nothing is saved, the span and list stay as they were, and the
     * blocked setVisible(true) call in the caller returns.
     */
    void closeDialog() {
        setVisible(false);
    }

    /**
     * Checks every input before changing anything, so a rejected save leaves the span and list
     * untouched and the dialog open. Red backgrounds are only hints, because this method tests the
     * text itself.
     */
    void saveSpan() {
        // This order pairs the two directions per wavelength. It only decides which bad field is
        // reported first, not the order of the saved array.
        JTextField[] lossFields = {loss1310AB, loss1310BA, loss1490AB, loss1490BA, loss1550AB, loss1550BA, loss1625AB, loss1625BA};
        // Stops at the first bad loss field and shows one message for all of them, pointing the
        // user at the red fields.
        for (int i = 0; i < 8; i++) {
            if (!lossFields[i].getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
                JOptionPane.showMessageDialog(this,
                        "dB loss entered must be a number no greater than 3 decimal places, invalid values are shown in red.",
                        "Invalid dB Value", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
        // Rejects empty text, signs and decimals, such as 10.5. A digit string beyond the int
        // range, such as 3000000000, passes here, but Integer.parseInt then throws
        // NumberFormatException.
        if (!lengthField.getText().matches("\\d+")) {
            JOptionPane.showMessageDialog(this,
                    "Span length entered must be a whole number, no spaces or letters or decimal places allowed.",
                    "Invalid Span Length", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String label = titleField.getText();
        double[] losses = new double[8];
        // These parses cannot fail after the pattern check. Indexes follow the constructor's
        // mapping of getLossValues, with A-B losses at 0 to 3 and B-A losses at 4 to 7.
        losses[0] = Double.parseDouble(loss1310AB.getText());
        losses[1] = Double.parseDouble(loss1490AB.getText());
        losses[2] = Double.parseDouble(loss1550AB.getText());
        losses[3] = Double.parseDouble(loss1625AB.getText());
        losses[4] = Double.parseDouble(loss1310BA.getText());
        losses[5] = Double.parseDouble(loss1490BA.getText());
        losses[6] = Double.parseDouble(loss1550BA.getText());
        losses[7] = Double.parseDouble(loss1625BA.getText());
        int length = Integer.parseInt(lengthField.getText());
        // The spinner model holds Doubles, so this cast unboxes the value without a
        // ClassCastException.
        double backscatter = (Double) backscatterSpinner.getValue();
        if (span == null) {
            // The two zeros are fixed here rather than read from the form. With three entries the
            // span goes to index 2 and the old last entry moves to 3. An empty list gives index
            // -1, and add then throws IndexOutOfBoundsException.
            FibreSpan newSpan = new FibreSpan(losses, label, length, 0, 0, backscatter);
            // new spans are inserted before the last entry of the list
            spanList.add(spanList.size() - 1, newSpan);
        } else {
            // Edit mode changes the passed span in place, so every holder of that reference sees
            // the new values, and the list is left as it is.
            span.setLabel(label);
            span.setLossValues(losses);
            span.setLength(length);
            span.setBackscatter(backscatter);
        }
        // Hides the dialog only after a successful add or update, returning control to the code
        // that showed it.
        setVisible(false);
    }

    /**
     * Same rule and colours for the 1550 A-B field. The early return keeps a valid field white.
     */
    void checkLoss1550AB() {
        if (loss1550AB.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            loss1550AB.setBackground(Color.WHITE);
            return;
        }
        loss1550AB.setBackground(Color.RED);
    }
}
