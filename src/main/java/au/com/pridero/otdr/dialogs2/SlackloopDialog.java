/*
 * Shows an application-modal form for adding or editing one slack loop: an event title, a
 * whole-number length in metres, a backscatter value and eight dB losses, one per wavelength
 * (1310, 1490, 1550, 1625 nM) in each of the A-B and B-A directions. The instance initializer
 * builds every component, fills in defaults and lays it out; the two-argument constructor then
 * copies an existing loop's values over those defaults. Caret listeners tint each text field white
 * or red as it changes, and Add / Edit re-checks the same patterns before parsing. A valid submit
 * inserts a new SlackLoop into the caller's list or updates the given loop, then hides.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class SlackloopDialog extends JDialog {
    private JPanel contentPanel;
    private JLabel titleLabel;
    private JLabel eventTitleLabel;
    /**
     * The inputs, the spinner, entries and slackloop are package-private while the labels and
     * buttons are private, so other code in this package can read or set these inputs directly.
     */
    JTextField eventTitleField;
    private JLabel dbPerWavelengthLabel;
    private JLabel abDbLabel;
    private JLabel baDbLabel;
    private JLabel directionLabel;
    private JLabel label1310nM;
    private JLabel label1490nM;
    private JLabel label1550nM;
    private JLabel label1625nM;
    /**
     * Each Ab field holds an A-B loss and each Ba field the B-A loss for the same wavelength; on
     * submit the Ab values go to lossValues indices 0 to 3 and the Ba values to 4 to 7, both in
     * 1310, 1490, 1550, 1625 order.
     */
    JTextField loss1310AbField;
    JTextField loss1490AbField;
    JTextField loss1310BaField;
    JTextField loss1490BaField;
    JTextField loss1550BaField;
    JTextField loss1625BaField;
    private JButton cancelButton;
    private JButton addEditButton;
    JTextField loss1550AbField;
    JTextField loss1625AbField;
    private JLabel lengthLabel;
    /**
     * Must contain digits only; its text becomes the int length handed to SlackLoop.
     */
    JTextField lengthField;
    private JLabel backscatterLabel;
    /**
     * Bounded by its SpinnerNumberModel to 65.0 through 85.0 in steps of 0.5, starting at 80.0.
     */
    JSpinner backscatterSpinner;

    /**
     * Caller-owned raw list that a successful add inserts a new SlackLoop into; nothing in this
     * dialog removes from it.
     */
    final ArrayList entries;
    /**
     * Null selects add mode; otherwise Add / Edit writes the form values into this same object
     * instead of adding to entries.
     */
    au.com.pridero.otdr.trace.SlackLoop slackloop;

    {
        // Instance initializer: it runs before either constructor body, so every component exists
        // with its defaults and listeners before the edit constructor copies in an existing loop's
        // values.
        this.contentPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.eventTitleLabel = new JLabel();
        this.eventTitleField = new JTextField();
        this.dbPerWavelengthLabel = new JLabel();
        this.abDbLabel = new JLabel();
        this.baDbLabel = new JLabel();
        this.directionLabel = new JLabel();
        this.label1310nM = new JLabel();
        this.label1490nM = new JLabel();
        this.label1550nM = new JLabel();
        this.label1625nM = new JLabel();
        this.loss1310AbField = new JTextField();
        this.loss1490AbField = new JTextField();
        this.loss1310BaField = new JTextField();
        this.loss1490BaField = new JTextField();
        this.loss1550BaField = new JTextField();
        this.loss1625BaField = new JTextField();
        this.cancelButton = new JButton();
        this.addEditButton = new JButton();
        this.loss1550AbField = new JTextField();
        this.loss1625AbField = new JTextField();
        this.lengthLabel = new JLabel();
        this.lengthField = new JTextField();
        this.backscatterLabel = new JLabel();
        this.backscatterSpinner = new JSpinner();
        // Local alias for the dialog, needed because inside the anonymous listeners below this
        // refers to the listener, not the dialog.
        SlackloopDialog dialog = this;
        //======== this ========
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dialog.setTitle("Add / Edit Slackloop");
        dialog.setIconImage(au.com.pridero.otdr.belcore.UiUtils.loadIcon());
        // APPLICATION_EXCLUDE keeps this dialog from being blocked by other application-modal
        // dialogs.
        dialog.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        // APPLICATION_MODAL makes setVisible(true) block its caller and the rest of the
        // application until the dialog is hidden.
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        //======== contentPanel ========
        {

            //---- titleLabel ----
            dialog.titleLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
            dialog.titleLabel.setText("Add / Edit Slackloop");

            //---- eventTitleLabel ----
            dialog.eventTitleLabel.setText("Event Title:");

            //---- dbPerWavelengthLabel ----
            dialog.dbPerWavelengthLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
            dialog.dbPerWavelengthLabel.setText("Enter dB/Km loss per Wavelength");

            //---- abDbLabel ----
            dialog.abDbLabel.setText("A-B dB");

            //---- baDbLabel ----
            dialog.baDbLabel.setText("B-A dB");

            //---- directionLabel ----
            dialog.directionLabel.setText("Direction:");

            //---- label1310nM ----
            dialog.label1310nM.setText("1310nM:");

            //---- label1490nM ----
            dialog.label1490nM.setText("1490nM:");

            //---- label1550nM ----
            dialog.label1550nM.setText("1550nM:");

            //---- label1625nM ----
            dialog.label1625nM.setText("1625nM:");

            //---- loss1310AbField ----
            dialog.loss1310AbField.setText("0.33");
            // Re-checks the field on every caret event, including plain cursor moves, and tints it
            // white when valid and red otherwise; the tint never blocks typing, and submission is
            // gated by the separate check in Add / Edit.
            dialog.loss1310AbField.addCaretListener(new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent e) {
                    // matches() needs the whole text to fit: an optional sign, at least one digit,
                    // then optionally a point with one to three digits. So 0.33, -1 and +2.125
                    // pass, while 1., .5, 1.2345, an empty field or a trailing space fail.
                    if(dialog.loss1310AbField.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
                        dialog.loss1310AbField.setBackground(Color.WHITE);
                    } else {
                        dialog.loss1310AbField.setBackground(Color.RED);
                    }
                }
            });

            //---- loss1490AbField ----
            dialog.loss1490AbField.setText("0.29");
            // Same pattern and tint as the 1310 nM A-B field; every copy of this pattern must
            // equal the one in the Add / Edit check, or the red tint and the submit result
            // disagree.
            dialog.loss1490AbField.addCaretListener(new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent e) {
                    if(dialog.loss1490AbField.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
                        dialog.loss1490AbField.setBackground(Color.WHITE);
                    } else {
                        dialog.loss1490AbField.setBackground(Color.RED);
                    }
                }
            });

            //---- loss1310BaField ----
            dialog.loss1310BaField.setText("0.33");
            // First of the B-A fields; its value lands at lossValues index 4 on submit.
            dialog.loss1310BaField.addCaretListener(new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent e) {
                    if(dialog.loss1310BaField.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
                        dialog.loss1310BaField.setBackground(Color.WHITE);
                    } else {
                        dialog.loss1310BaField.setBackground(Color.RED);
                    }
                }
            });

            //---- loss1490BaField ----
            dialog.loss1490BaField.setText("0.29");
            // B-A 1490 nM value, lossValues index 5 on submit.
            dialog.loss1490BaField.addCaretListener(new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent e) {
                    if(dialog.loss1490BaField.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
                        dialog.loss1490BaField.setBackground(Color.WHITE);
                    } else {
                        dialog.loss1490BaField.setBackground(Color.RED);
                    }
                }
            });

            //---- loss1550BaField ----
            dialog.loss1550BaField.setText("0.21");
            // B-A 1550 nM value, lossValues index 6 on submit.
            dialog.loss1550BaField.addCaretListener(new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent e) {
                    if(dialog.loss1550BaField.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
                        dialog.loss1550BaField.setBackground(Color.WHITE);
                    } else {
                        dialog.loss1550BaField.setBackground(Color.RED);
                    }
                }
            });

            //---- loss1625BaField ----
            dialog.loss1625BaField.setText("0.25");
            // B-A 1625 nM value, lossValues index 7 on submit.
            dialog.loss1625BaField.addCaretListener(new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent e) {
                    if(dialog.loss1625BaField.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
                        dialog.loss1625BaField.setBackground(Color.WHITE);
                    } else {
                        dialog.loss1625BaField.setBackground(Color.RED);
                    }
                }
            });

            //---- cancelButton ----
            dialog.cancelButton.setText("Cancel");
            // Cancel only hides the dialog: entries and slackloop stay untouched, and a caller
            // blocked in setVisible(true) resumes. Hiding does not dispose the window, unlike the
            // title-bar close, which disposes because of DISPOSE_ON_CLOSE.
            dialog.cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dialog.setVisible(false);
                }
            });

            //---- addEditButton ----
            dialog.addEditButton.setText("Add / Edit");
            // Submit path: validate all loss fields, then the length, parse everything, then add
            // or update, and hide only on success; each failed check shows a message and returns
            // with the dialog still open.
            dialog.addEditButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Used only for validation, so the order here does not need to match the
                    // lossValues order below.
                    JTextField[] infields = {
                            dialog.loss1310AbField,
                            dialog.loss1310BaField,
                            dialog.loss1490AbField,
                            dialog.loss1490BaField,
                            dialog.loss1550AbField,
                            dialog.loss1550BaField,
                            dialog.loss1625AbField,
                            dialog.loss1625BaField
                    };
                    // The loop stops at the first field that fails; the message does not name it,
                    // so the red tint from the caret listeners is what points the user to it.
                    boolean passed = true;
                    for(JTextField field : infields) {
                        if(!field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
                            passed = false;
                            break;
                        }
                    }
                    if(!passed) {
                        JOptionPane.showMessageDialog(dialog, "dB loss entered must be a number no greater than 3 decimal places, invalid values are shown in red.", "Invalid dB Value", JOptionPane.INFORMATION_MESSAGE);
                        // Returning here keeps the dialog open with everything typed so far left
                        // in place.
                        return;
                    }
                    // Digits only, at least one: 10 passes, while 10.5, -3, a leading space or an
                    // empty field are rejected.
                    if(!dialog.lengthField.getText().matches("\\d+")) {
                        JOptionPane.showMessageDialog(dialog, "Span length entered must be a whole number, no spaces or letters or decimal places allowed.", "Invalid Span Length", JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    // The title is taken as typed with no check, so it may be empty.
                    String label = dialog.eventTitleField.getText();
                    // Indices 0 to 3 hold A-B losses and 4 to 7 B-A losses, each group ordered
                    // 1310, 1490, 1550, 1625; the edit constructor reads the same indices back. A
                    // new array is built on every click.
                    double[] lossValues = new double[8];
                    // Every field already matched the pattern, and parseDouble accepts the
                    // optional leading + or -, so these parses succeed.
                    lossValues[0] = Double.parseDouble(dialog.loss1310AbField.getText());
                    lossValues[1] = Double.parseDouble(dialog.loss1490AbField.getText());
                    lossValues[2] = Double.parseDouble(dialog.loss1550AbField.getText());
                    lossValues[3] = Double.parseDouble(dialog.loss1625AbField.getText());
                    lossValues[4] = Double.parseDouble(dialog.loss1310BaField.getText());
                    lossValues[5] = Double.parseDouble(dialog.loss1490BaField.getText());
                    lossValues[6] = Double.parseDouble(dialog.loss1550BaField.getText());
                    lossValues[7] = Double.parseDouble(dialog.loss1625BaField.getText());
                    // A digit string above 2147483647, such as 9999999999, passes the pattern but
                    // makes parseInt throw NumberFormatException.
                    int length = Integer.parseInt(dialog.lengthField.getText());
                    // The spinner's model was built from double arguments, so its value is a
                    // Double and this cast and unboxing hold.
                    double backscatter = (Double) dialog.backscatterSpinner.getValue();
                    // Mode set by the constructor: null means add, otherwise edit in place.
                    if(dialog.slackloop == null) {
                        au.com.pridero.otdr.trace.SlackLoop loop = new au.com.pridero.otdr.trace.SlackLoop(lossValues, label, length, 0, 0, backscatter);
                        // Inserts before the current last element: with 3 entries the loop lands
                        // at index 2 and the old last moves to 3. entries must be non-empty, since
                        // an empty list gives index -1 and ArrayList throws
                        // IndexOutOfBoundsException.
                        dialog.entries.add(dialog.entries.size() - 1, loop);
                    }
                    else {
                        // Edit mode changes the caller's object through its setters and adds
                        // nothing to entries, so any holder of that reference sees the new values.
                        dialog.slackloop.setLabel(label);
                        dialog.slackloop.setLossValues(lossValues);
                        dialog.slackloop.setLength(length);
                        dialog.slackloop.setBackscatter(backscatter);
                    }
                    // Hidden only after a valid submit; the caller then finds the result in
                    // entries or in the edited loop.
                    dialog.setVisible(false);
                }
            });

            //---- loss1550AbField ----
            dialog.loss1550AbField.setText("0.21");
            // A-B 1550 nM value, lossValues index 2 on submit.
            dialog.loss1550AbField.addCaretListener(new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent e) {
                    if(dialog.loss1550AbField.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
                        dialog.loss1550AbField.setBackground(Color.WHITE);
                    } else {
                        dialog.loss1550AbField.setBackground(Color.RED);
                    }
                }
            });

            //---- loss1625AbField ----
            dialog.loss1625AbField.setText("0.25");
            // A-B 1625 nM value, lossValues index 3 on submit.
            dialog.loss1625AbField.addCaretListener(new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent e) {
                    if(dialog.loss1625AbField.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
                        dialog.loss1625AbField.setBackground(Color.WHITE);
                    } else {
                        dialog.loss1625AbField.setBackground(Color.RED);
                    }
                }
            });

            //---- lengthLabel ----
            dialog.lengthLabel.setText("Length (m):");

            //---- lengthField ----
            dialog.lengthField.setText("10");
            // Uses the same digits-only pattern as the Add / Edit length check, so the tint and
            // the submit check agree.
            dialog.lengthField.addCaretListener(new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent e) {
                    if(dialog.lengthField.getText().matches("\\d+")) {
                        dialog.lengthField.setBackground(Color.WHITE);
                    } else {
                        dialog.lengthField.setBackground(Color.RED);
                    }
                }
            });

            //---- backscatterLabel ----
            dialog.backscatterLabel.setText("Backscatter:");

            //---- backscatterSpinner ----
            dialog.backscatterSpinner.setModel(new SpinnerNumberModel(80.0, 65.0, 85.0, 0.5));

            // Inner layout: one column of rows, each a label followed by its input, with the A-B
            // fields in one sub-column and the B-A fields in the next.
            GroupLayout contentPanelLayout = new GroupLayout(dialog.contentPanel);
            dialog.contentPanel.setLayout(contentPanelLayout);
            // The LEADING, false parallel groups are not resizable, so components given
            // Short.MAX_VALUE stretch only to that group's width rather than the dialog's; the
            // trailing addGap(0, 10, Short.MAX_VALUE) takes the rest.
            contentPanelLayout.setHorizontalGroup(
                    contentPanelLayout.createParallelGroup()
                            .addGroup(contentPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addGroup(contentPanelLayout.createParallelGroup()
                                            .addComponent(dialog.titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addGroup(GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                                                    .addComponent(dialog.cancelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                    .addComponent(dialog.addEditButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE))
                                            .addGroup(contentPanelLayout.createSequentialGroup()
                                                    .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                            .addGroup(contentPanelLayout.createSequentialGroup()
                                                                    .addComponent(dialog.eventTitleLabel, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(dialog.eventTitleField, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE))
                                                            .addGroup(contentPanelLayout.createSequentialGroup()
                                                                    .addComponent(dialog.lengthLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(dialog.lengthField, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE))
                                                            .addComponent(dialog.dbPerWavelengthLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                            .addGroup(GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                                                                    .addComponent(dialog.directionLabel, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(dialog.abDbLabel, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(dialog.baDbLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                            .addGroup(contentPanelLayout.createSequentialGroup()
                                                                    .addGroup(contentPanelLayout.createParallelGroup()
                                                                            .addGroup(contentPanelLayout.createSequentialGroup()
                                                                                    .addComponent(dialog.label1310nM, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                    .addComponent(dialog.loss1310AbField, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                                                                            .addGroup(contentPanelLayout.createSequentialGroup()
                                                                                    .addComponent(dialog.label1490nM, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                    .addComponent(dialog.loss1490AbField, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                                                                            .addGroup(contentPanelLayout.createSequentialGroup()
                                                                                    .addComponent(dialog.label1550nM, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                    .addComponent(dialog.loss1550AbField, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                                                                            .addGroup(contentPanelLayout.createSequentialGroup()
                                                                                    .addComponent(dialog.label1625nM, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                    .addComponent(dialog.loss1625AbField, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)))
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                            .addComponent(dialog.loss1490BaField)
                                                                            .addComponent(dialog.loss1550BaField)
                                                                            .addComponent(dialog.loss1625BaField)
                                                                            .addComponent(dialog.loss1310BaField, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)))
                                                            .addGroup(contentPanelLayout.createSequentialGroup()
                                                                    .addComponent(dialog.backscatterLabel, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(dialog.backscatterSpinner)))
                                                    .addGap(0, 10, Short.MAX_VALUE)))
                                    .addContainerGap())
            );
            // Vertical order: heading, title, length, backscatter, the dB heading, the direction
            // labels, the four wavelength rows and the buttons; BASELINE groups line each label up
            // with its field's text.
            contentPanelLayout.setVerticalGroup(
                    contentPanelLayout.createParallelGroup()
                            .addGroup(contentPanelLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(dialog.titleLabel)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(dialog.eventTitleLabel)
                                            .addComponent(dialog.eventTitleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(dialog.lengthLabel)
                                            .addComponent(dialog.lengthField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(dialog.backscatterLabel)
                                            .addComponent(dialog.backscatterSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(dialog.dbPerWavelengthLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(dialog.abDbLabel)
                                            .addComponent(dialog.baDbLabel)
                                            .addComponent(dialog.directionLabel))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(dialog.loss1310BaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(dialog.loss1310AbField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(dialog.label1310nM))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(dialog.loss1490BaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(dialog.loss1490AbField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(dialog.label1490nM))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(dialog.loss1550BaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(dialog.label1550nM)
                                            .addComponent(dialog.loss1550AbField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(dialog.loss1625BaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(dialog.label1625nM)
                                            .addComponent(dialog.loss1625AbField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(dialog.addEditButton)
                                            .addComponent(dialog.cancelButton))
                                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
        }

        // Outer layout keeps contentPanel at its preferred size in the top-left, with a flexible
        // gap absorbing any extra width.
        GroupLayout contentPaneLayout = new GroupLayout(dialog.getContentPane());
        dialog.getContentPane().setLayout(contentPaneLayout);
        contentPaneLayout.setHorizontalGroup(
                contentPaneLayout.createParallelGroup()
                        .addGroup(contentPaneLayout.createSequentialGroup()
                                .addComponent(dialog.contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
        );
        contentPaneLayout.setVerticalGroup(
                contentPaneLayout.createParallelGroup()
                        .addComponent(dialog.contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        // pack() must come after both layouts are set, because it sizes the dialog from their
        // preferred sizes.
        dialog.pack();
    }

    /**
     * Add mode: slackloop stays null, so a valid submit inserts a new loop into entries.
     */
    public SlackloopDialog(ArrayList entries) {
        this.entries = entries;
    }

    /**
     * Edit mode when slackloop is non-null; passing null behaves like the one-argument
     * constructor.
     */
    public SlackloopDialog(ArrayList entries, au.com.pridero.otdr.trace.SlackLoop slackloop) {
        // Delegation still runs the instance initializer first, so the setText calls below
        // override its defaults.
        this(entries);
        SlackloopDialog dialog = this;
        dialog.slackloop = slackloop;
        if(dialog.slackloop != null) {
            // The array must have at least 8 elements, read with the same index layout the submit
            // handler writes.
            double[] loss = dialog.slackloop.getLossValues();
            // Concatenation uses Double.toString, so 0.33 shows as 0.33 and 1 as 1.0. A value
            // below 0.001 prints in exponent form such as 1.0E-4, and any value with more than
            // three decimals fails the loss pattern, so Add / Edit rejects it until retyped.
            dialog.loss1310AbField.setText(""+loss[0]);
            dialog.loss1490AbField.setText(""+loss[1]);
            dialog.loss1550AbField.setText(""+loss[2]);
            dialog.loss1625AbField.setText(""+loss[3]);
            dialog.loss1310BaField.setText(""+loss[4]);
            dialog.loss1490BaField.setText(""+loss[5]);
            dialog.loss1550BaField.setText(""+loss[6]);
            dialog.loss1625BaField.setText(""+loss[7]);
            dialog.eventTitleField.setText(dialog.slackloop.getLabel());
            // Filled from getExtent(), while submit writes the length back through setLength().
            dialog.lengthField.setText(""+dialog.slackloop.getExtent());
            dialog.backscatterSpinner.setValue(dialog.slackloop.getBackscatter());
        }
    }

    /**
     * Centres the dialog on screen each time it is shown; hiding skips repositioning. Since the
     * dialog is application-modal, super.setVisible(true) returns only after it is hidden again.
     */
    @Override
    public final void setVisible(boolean visible) {
        if(visible)
            this.setLocationRelativeTo(null);
        super.setVisible(visible);
    }
}
