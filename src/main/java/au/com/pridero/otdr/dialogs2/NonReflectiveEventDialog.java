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
     * List shared with the caller. save() inserts new events into it before its last entry, so it
     * must hold at least one entry; an empty list makes add(-1, ...) throw
     * IndexOutOfBoundsException.
     */
    final ArrayList events;
    /**
     * Null means the dialog adds a new event. Otherwise save() writes the title and losses into
     * this same object.
     */
    NonReflectiveEvent event;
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
     * Every loss field starts at "0.05" and the title starts empty, so a new event can be saved
     * without typing any loss.
     */
    public NonReflectiveEventDialog(ArrayList events) {
        this.events = events;
        initComponents();
    }
    
    /**
     * Index 0 to 3 are A-B at 1310, 1490, 1550 and 1625 nm, and 4 to 7 are B-A in the same order.
     * getLossValues() must return at least eight values.
     */
    public NonReflectiveEventDialog(ArrayList events, NonReflectiveEvent event) {
        this(events);
        this.event = event;
        if (this.event != null) {
            double[] values = this.event.getLossValues();
            // Each field shows the double's string form. For example, 0.05 shows as "0.05", but
            // 0.1234 or 1.0E-4 fail the three-decimal check in save() until retyped.
            ab1310Field.setText(values[0]+"");
            ab1490Field.setText(values[1]+"");
            ab1550Field.setText(values[2]+"");
            ab1625Field.setText(values[3]+"");
            ba1310Field.setText(values[4]+"");
            ba1490Field.setText(values[5]+"");
            ba1550Field.setText(values[6]+"");
            ba1625Field.setText(values[7]+"");
            // A null event leaves the defaults from initComponents() in place.
            eventTitleField.setText(this.event.getLabel());
        }
    }

    @Override
    public final void setVisible(boolean visible) {
        if (visible) {
            // The dialog is centred on the screen each time it is shown, not only the first time.
            setLocationRelativeTo(null);
        }
        super.setVisible(visible);
    }

    // Each check marks its field red unless it holds a number with at most 3 decimal places.
    void validateAb1310() {
        // The whole text must be an optional sign, digits, then optionally a dot and 1 to 3
        // digits. For example, "5", "-0.25" and "+1.125" pass, while "", ".5", "1." and "1.2345"
        // fail.
        if (ab1310Field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
            ab1310Field.setBackground(Color.WHITE);
            return;
        }
        ab1310Field.setBackground(Color.RED);
    }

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
     * This only hides the dialog. The fields keep their text and the window is not disposed.
     */
    void close() {
        setVisible(false);
    }

    void save() {
        // This order differs from the values array below. It is used only to check that all eight
        // fields pass.
        JTextField[] fields = {ab1310Field, ba1310Field, ab1490Field, ba1490Field,
                ab1550Field, ba1550Field, ab1625Field, ba1625Field};
        for (int i = 0; i < 8; i++) {
            // The same pattern as the validate methods, so a red field is exactly one that blocks
            // saving.
            if (!fields[i].getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?")) {
                JOptionPane.showMessageDialog(this,
                        "dB loss entered must be a number no greater than 3 decimal places, invalid values are shown in red.",
                        "Invalid dB Value", JOptionPane.INFORMATION_MESSAGE);
                // On the first bad field the dialog stays open and nothing is written to the event
                // or the list.
                return;
            }
        }
        // The title is not checked, so an empty title is accepted.
        String title = eventTitleField.getText();
        double[] values = new double[8];
        // The pattern check above ensures parseDouble cannot throw here.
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
            // Inserting at size() - 1 keeps the list's current last entry last. For example, with
            // 3 entries the new event becomes index 2 and the old last entry moves to index 3.
            events.add(events.size() - 1, newEvent);
        } else {
            // The edited event is changed in place, so anything holding it sees the new title and
            // losses.
            event.setLabel(title);
            event.setLossValues(values);
        }
        // The dialog hides only after a successful add or edit.
        setVisible(false);
    }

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
    
    /**
     * The jLabel, jTextField and jButton locals are aliases of the named fields, not separate
     * components.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        headingLabel = new JLabel();
        JPanel jPanel1 = contentPanel;
        JLabel jLabel1 = headingLabel;
        eventTitleLabel = new JLabel();
        JLabel jLabel8 = eventTitleLabel;
        eventTitleField = new JTextField();
        JTextField jTextField3 = eventTitleField;
        lossHintLabel = new JLabel();
        JLabel jLabel9 = lossHintLabel;
        abLabel = new JLabel();
        JLabel jLabel10 = abLabel;
        baLabel = new JLabel();
        JLabel jLabel11 = baLabel;
        directionLabel = new JLabel();
        JLabel jLabel12 = directionLabel;
        label1310nm = new JLabel();
        JLabel jLabel13 = label1310nm;
        label1490nm = new JLabel();
        JLabel jLabel14 = label1490nm;
        label1550nm = new JLabel();
        JLabel jLabel15 = label1550nm;
        label1625nm = new JLabel();
        JLabel jLabel16 = label1625nm;
        ab1310Field = new JTextField();
        JTextField jTextField4 = ab1310Field;
        ab1490Field = new JTextField();
        JTextField jTextField5 = ab1490Field;
        ba1310Field = new JTextField();
        JTextField jTextField6 = ba1310Field;
        ba1490Field = new JTextField();
        JTextField jTextField7 = ba1490Field;
        ba1550Field = new JTextField();
        JTextField jTextField8 = ba1550Field;
        ba1625Field = new JTextField();
        JTextField jTextField9 = ba1625Field;
        cancelButton = new JButton();
        JButton jButton1 = cancelButton;
        saveButton = new JButton();
        JButton jButton2 = saveButton;
        ab1550Field = new JTextField();
        JTextField jTextField10 = ab1550Field;
        ab1625Field = new JTextField();
        JTextField jTextField11 = ab1625Field;

        // The window close button disposes the dialog, whereas close() and save() only hide it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Add / Edit Non-Reflective Event");
        setIconImage(UiUtils.loadIcon());
        setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        // Application-modal: setVisible(true) blocks the caller until the dialog is hidden. The
        // caller can read the list or the event right after it returns.
        setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        
        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 11)); 
        jLabel1.setText("Add / Edit Non-Reflective Event");

        jLabel8.setText("Event Title:");

        jLabel9.setFont(new java.awt.Font("Tahoma", 1, 11)); 
        jLabel9.setText("Enter dB loss per Wavelength");

        jLabel10.setText("A-B dB");

        jLabel11.setText("B-A dB");

        jLabel12.setText("Direction:");

        jLabel13.setText("1310nM:");

        jLabel14.setText("1490nM:");

        jLabel15.setText("1550nM:");

        jLabel16.setText("1625nM:");

        // The loss fields get their caret listeners after the default text is set, so setting the
        // defaults fires no listener.
        jTextField4.setText("0.05");
        jTextField4.addCaretListener(new NonReflectiveAb1310Listener(this));

        jTextField5.setText("0.05");
        jTextField5.addCaretListener(new NonReflectiveAb1490Listener(this));

        jTextField6.setText("0.05");
        jTextField6.addCaretListener(new NonReflectiveBa1310Listener(this));

        jTextField7.setText("0.05");
        jTextField7.addCaretListener(new NonReflectiveBa1490Listener(this));

        jTextField8.setText("0.05");
        jTextField8.addCaretListener(new NonReflectiveBa1550Listener(this));

        jTextField9.setText("0.05");
        jTextField9.addCaretListener(new NonReflectiveBa1625Listener(this));

        jButton1.setText("Cancel");
        jButton1.addActionListener(new NonReflectiveCancelListener(this));

        jButton2.setText("Add / Edit");
        jButton2.addActionListener(new NonReflectiveSaveListener(this));

        jTextField10.setText("0.05");
        jTextField10.addCaretListener(new NonReflectiveAb1550Listener(this));

        jTextField11.setText("0.05");
        jTextField11.addCaretListener(new NonReflectiveAb1625Listener(this));

        // Label columns are 81 px and A-B loss fields 52 px wide. The B-A fields share one column
        // sized by the 54 px 1310 nm field.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextField5, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextField10, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextField11, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jTextField7)
                .addComponent(jTextField8)
                .addComponent(jTextField9)
                .addComponent(jTextField6, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)))))
                .addGap(0, 0, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel8)
                .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel10)
                .addComponent(jLabel11)
                .addComponent(jLabel12))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextField6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel13))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextField7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextField5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel14))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextField8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel15)
                .addComponent(jTextField10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextField9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel16)
                .addComponent(jTextField11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButton2)
                .addComponent(jButton1))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The panel keeps its preferred size, and any extra width goes to the trailing gap.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        // pack() must come after both layouts are set, so that setVisible centres the dialog at
        // its final size.
        pack();
    }
    
}
