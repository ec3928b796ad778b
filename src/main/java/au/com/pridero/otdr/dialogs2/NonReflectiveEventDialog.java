/*
 * Modal form for creating or editing a NonReflectiveEvent, with a title field and eight dB loss
 * fields: four wavelengths for each of the A-B and B-A directions. The one-argument constructor
 * opens a form with every loss set to 0.05. The two-argument constructor copies an existing
 * event's values into the fields after initComponents() has built them. save() checks all eight
 * fields against the same decimal pattern the validate methods use, then inserts a new event into
 * the caller's list or updates the given event in place, and hides the dialog. close() hides it
 * without changes.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.trace.NonReflectiveEvent;

/**
 * Dialog for adding or editing a non-reflective event: its title and the dB
 * loss per wavelength in both directions.
 */
public final class NonReflectiveEventDialog extends JDialog {

    /**
     * The caller's own list, kept by reference rather than copied; save() inserts new events
     * straight into it, so the caller sees the addition once the dialog is hidden.
     */
    final ArrayList events;
    /**
     * Null when adding; when set, save() edits this object instead of creating a new one.
     */
    NonReflectiveEvent event;
    /**
     * Loss entry fields, named by direction and wavelength; each is created in initComponents(),
     * so none is usable before the constructor has run it.
     */
    JTextField ab1310Field;
    JTextField ab1490Field;
    JTextField ab1550Field;
    JTextField ab1625Field;
    JTextField ba1310Field;
    JTextField ba1490Field;
    JTextField ba1550Field;
    JTextField ba1625Field;
    JTextField eventTitleField;
    /**
     * Add mode: event stays null, so save() creates a new event.
     */
    public NonReflectiveEventDialog(ArrayList events) {
        this.events = events;
        initComponents();
    }
    
    /**
     * Delegates to the list constructor first so the fields exist before they are filled; passing
     * null as event behaves like the one-argument form.
     */
    public NonReflectiveEventDialog(ArrayList events, NonReflectiveEvent event) {
        this(events);
        this.event = event;
        if (this.event != null) {
            // Loss array layout: indexes 0 to 3 hold A-B at 1310, 1490, 1550 and 1625 nm, and 4 to
            // 7 hold the same wavelengths B-A; save() writes them back in this same order.
            double[] values = this.event.getLossValues();
            // Double's string form is shown, so a stored 2 appears as 2.0, which still passes the
            // pattern.
            ab1310Field.setText(values[0]+"");
            ab1490Field.setText(values[1]+"");
            ab1550Field.setText(values[2]+"");
            ab1625Field.setText(values[3]+"");
            ba1310Field.setText(values[4]+"");
            ba1490Field.setText(values[5]+"");
            ba1550Field.setText(values[6]+"");
            ba1625Field.setText(values[7]+"");
            eventTitleField.setText(this.event.getLabel());
        }
    }

    @Override
    public final void setVisible(boolean visible) {
        // Centres on the screen before showing; because the dialog is application-modal,
        // setVisible(true) blocks the caller until save() or close() hides it.
        if (visible) {
            setLocationRelativeTo(null);
        }
        super.setVisible(visible);
    }

    // Each check marks its field red unless it holds a number with at most 3 decimal places.
    void validateAb1310() {
        // The whole text must be an optional sign, one or more digits, and optionally a dot
        // followed by one to three digits: 0.05, -2 and +1.125 pass, while .5, 1., 1.2345 and an
        // empty field turn red.
        if (ab1310Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            // A valid entry resets to white, clearing an earlier red mark.
            ab1310Field.setBackground(Color.WHITE);
            return;
        }
        ab1310Field.setBackground(Color.RED);
    }

    /**
     * Same check as validateAb1310() applied to its own field; none of these validate methods is
     * called inside this class.
     */
    void validateAb1490() {
        if (ab1490Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            ab1490Field.setBackground(Color.WHITE);
            return;
        }
        ab1490Field.setBackground(Color.RED);
    }

    void validateBa1310() {
        if (ba1310Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            ba1310Field.setBackground(Color.WHITE);
            return;
        }
        ba1310Field.setBackground(Color.RED);
    }

    void validateBa1490() {
        if (ba1490Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            ba1490Field.setBackground(Color.WHITE);
            return;
        }
        ba1490Field.setBackground(Color.RED);
    }

    void validateBa1550() {
        if (ba1550Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            ba1550Field.setBackground(Color.WHITE);
            return;
        }
        ba1550Field.setBackground(Color.RED);
    }

    void validateBa1625() {
        if (ba1625Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            ba1625Field.setBackground(Color.WHITE);
            return;
        }
        ba1625Field.setBackground(Color.RED);
    }

    /**
     * Hides without touching the event or the list; the dialog is not disposed, so its fields keep
     * their text if it is shown again.
     */
    void close() {
        setVisible(false);
    }

    void save() {
        // This order only decides which field is checked first; the values array below uses its
        // own order.
        JTextField[] fields = {ab1310Field, ba1310Field, ab1490Field, ba1490Field,
                ab1550Field, ba1550Field, ab1625Field, ba1625Field};
        for (int i = 0; i < 8; i++) {
            // Stops at the first invalid field and leaves the dialog open with the events
            // untouched; the user must correct the red fields and press again.
            if (!fields[i].getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
                JOptionPane.showMessageDialog(this,
                        "dB loss entered must be a number no greater than 3 decimal places, invalid values are shown in red.",
                        "Invalid dB Value", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
        // The title is taken as typed, whether empty or not; only the loss fields are checked.
        String title = eventTitleField.getText();
        double[] values = new double[8];
        // Parsing cannot fail here, because every field has just matched the pattern, and every
        // form it accepts is one Double.parseDouble reads.
        values[0] = Double.parseDouble(ab1310Field.getText());
        values[1] = Double.parseDouble(ab1490Field.getText());
        values[2] = Double.parseDouble(ab1550Field.getText());
        values[3] = Double.parseDouble(ab1625Field.getText());
        values[4] = Double.parseDouble(ba1310Field.getText());
        values[5] = Double.parseDouble(ba1490Field.getText());
        values[6] = Double.parseDouble(ba1550Field.getText());
        values[7] = Double.parseDouble(ba1625Field.getText());
        if (event == null) {
            // new events go in before the last entry of the list
            NonReflectiveEvent newEvent = new NonReflectiveEvent(values, title, 0, 0);
            // Inserting at size() - 1 turns a list [A, B, End] into [A, B, new, End]; an empty
            // list gives index -1, and ArrayList throws IndexOutOfBoundsException.
            events.add(events.size() - 1, newEvent);
        } else {
            // Edits the same object the caller holds, so its new label and losses show wherever it
            // is referenced, and the list itself is unchanged.
            event.setLabel(title);
            event.setLossValues(values);
        }
        // Hiding releases the caller's blocked setVisible(true) call.
        setVisible(false);
    }

    /**
     * Same pattern check for the A-B 1550 nm field.
     */
    void validateAb1550() {
        if (ab1550Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            ab1550Field.setBackground(Color.WHITE);
            return;
        }
        ab1550Field.setBackground(Color.RED);
    }

    void validateAb1625() {
        if (ab1625Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            ab1625Field.setBackground(Color.WHITE);
            return;
        }
        ab1625Field.setBackground(Color.RED);
    }
    
    // GUI stuff:
    private JButton saveButton;
    private JButton cancelButton;
    private JLabel headingLabel;
    private JLabel label1310nm;
    private JLabel label1490nm;
    private JLabel label1550nm;
    private JLabel label1625nm;
    private JLabel eventTitleLabel;
    private JLabel lossHintLabel;
    private JLabel abLabel;
    private JLabel baLabel;
    private JLabel directionLabel;
    private JPanel contentPanel;
    
    private void initComponents() {
        contentPanel = new JPanel();
        headingLabel = new JLabel();
        eventTitleLabel = new JLabel();
        eventTitleField = new JTextField();
        lossHintLabel = new JLabel();
        abLabel = new JLabel();
        baLabel = new JLabel();
        directionLabel = new JLabel();
        label1310nm = new JLabel();
        label1490nm = new JLabel();
        label1550nm = new JLabel();
        label1625nm = new JLabel();
        ab1310Field = new JTextField();
        ab1490Field = new JTextField();
        ba1310Field = new JTextField();
        ba1490Field = new JTextField();
        ba1550Field = new JTextField();
        ba1625Field = new JTextField();
        cancelButton = new JButton();
        saveButton = new JButton();
        ab1550Field = new JTextField();
        ab1625Field = new JTextField();

        // Closing through the window frame disposes the dialog, whereas save() and close() only
        // hide it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Add / Edit Non-Reflective Event");
        setIconImage(UiUtils.loadIcon());
        // While shown, it blocks the application's other windows, and the exclusion type keeps it
        // from being blocked by other application-modal dialogs.
        setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        
        headingLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); 
        headingLabel.setText("Add / Edit Non-Reflective Event");

        eventTitleLabel.setText("Event Title:");

        lossHintLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); 
        lossHintLabel.setText("Enter dB loss per Wavelength");

        abLabel.setText("A-B dB");

        baLabel.setText("B-A dB");

        directionLabel.setText("Direction:");

        label1310nm.setText("1310nM:");

        label1490nm.setText("1490nM:");

        label1550nm.setText("1550nM:");

        label1625nm.setText("1625nM:");

        // Each loss field starts at 0.05, which passes the pattern, so a new event can be saved
        // without typing any loss.
        ab1310Field.setText("0.05");
        // Each loss field gets its own caret listener, built around this dialog; caret updates
        // fire as the text or cursor changes.
        ab1310Field.addCaretListener(new NonReflectiveAb1310Listener(this));

        ab1490Field.setText("0.05");
        ab1490Field.addCaretListener(new NonReflectiveAb1490Listener(this));

        ba1310Field.setText("0.05");
        ba1310Field.addCaretListener(new NonReflectiveBa1310Listener(this));

        ba1490Field.setText("0.05");
        ba1490Field.addCaretListener(new NonReflectiveBa1490Listener(this));

        ba1550Field.setText("0.05");
        ba1550Field.addCaretListener(new NonReflectiveBa1550Listener(this));

        ba1625Field.setText("0.05");
        ba1625Field.addCaretListener(new NonReflectiveBa1625Listener(this));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new NonReflectiveCancelListener(this));

        saveButton.setText("Add / Edit");
        saveButton.addActionListener(new NonReflectiveSaveListener(this));

        ab1550Field.setText("0.05");
        ab1550Field.addCaretListener(new NonReflectiveAb1550Listener(this));

        ab1625Field.setText("0.05");
        ab1625Field.addCaretListener(new NonReflectiveAb1625Listener(this));

        // Horizontal layout: an 81-pixel label column, A-B fields 52 wide, and B-A fields sharing
        // one column sized from the 54-wide 1310 field; Cancel stretches and Add / Edit stays at
        // 95.
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(headingLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(eventTitleLabel, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eventTitleField, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE))
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(lossHintLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                .addComponent(directionLabel, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(abLabel, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(baLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(label1310nm, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ab1310Field, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(label1490nm, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ab1490Field, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(label1550nm, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ab1550Field, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(label1625nm, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ab1625Field, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(ba1490Field)
                .addComponent(ba1550Field)
                .addComponent(ba1625Field)
                .addComponent(ba1310Field, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)))))
                .addGap(0, 0, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                .addComponent(cancelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertical layout: the heading, the title row, the hint, the direction headers, then one
        // baseline-aligned row per wavelength holding its label and both fields, and finally the
        // buttons.
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(headingLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(eventTitleLabel)
                .addComponent(eventTitleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lossHintLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(abLabel)
                .addComponent(baLabel)
                .addComponent(directionLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(ba1310Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(ab1310Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label1310nm))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(ba1490Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(ab1490Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label1490nm))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(ba1550Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label1550nm)
                .addComponent(ab1550Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(ba1625Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label1625nm)
                .addComponent(ab1625Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(saveButton)
                .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The content pane holds contentPanel at its preferred size, leaving any extra width to
        // its right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        // Sizes the dialog to its layout; setVisible() then centres it using that size.
        pack();
    }
    
}
