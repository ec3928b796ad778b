/*
 * Builds a modal dialog for adding or editing a GPON splitter. It takes an event title, eight dB
 * losses (A-B and B-A at 1310, 1490, 1550 and 1625 nm), and 32 tail rows, each with a length field
 * and an integer spinner. The package-private fields are read by the listener classes. Caret
 * listeners recolour the loss fields, Cancel hides the dialog, and the save listener reads every
 * input and then either replaces the last entry of the shared events list or updates the splitter
 * passed in. initComponents builds all widgets first, with random tail defaults; the edit
 * constructor then overwrites them with the splitter's values.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.trace.PonSplitTailEnd;
import au.com.pridero.otdr.trace.PonSplitter;
import au.com.pridero.otdr.trace.SplitterTail;

public final class GponSplitterDialog extends JDialog {

    /**
     * Shared with the caller and mutated by the save listener in add mode, so the caller sees the
     * new splitter in its own list.
     */
    final ArrayList events;
    /**
     * Null in add mode; otherwise the splitter being edited, which the save listener updates in
     * place rather than replacing.
     */
    PonSplitter splitter;

    /**
     * Creates the dialog; a newly added splitter replaces the last entry of {@code events}.
     */
    public GponSplitterDialog(ArrayList events) {
        // Widgets are built before events is assigned; events is only read when the save listener
        // fires, which happens later.
        initComponents();
        this.events = events;
    }

    /**
     * Edit constructor: a null splitter behaves exactly like add mode and keeps the defaults from
     * initComponents.
     */
    public GponSplitterDialog(ArrayList events, PonSplitter splitter) {
        this(events);
        this.splitter = splitter;

        if (this.splitter != null) {
            // The array order is A-B for slots 0-3 and B-A for slots 4-7, each at 1310, 1490, 1550
            // and 1625, matching what the save listener writes.
            double[] wls = this.splitter.getLossValues();

            // Concatenation gives Double.toString text: 0.05 gives "0.05" and 3.0 gives "3.0";
            // saving accepts it only with at most three fraction digits.
            ab1310Field.setText(wls[0] + "");
            ab1490Field.setText(wls[1] + "");
            ab1550Field.setText(wls[2] + "");
            ab1625Field.setText(wls[3] + "");
            ba1310Field.setText(wls[4] + "");
            ba1490Field.setText(wls[5] + "");
            ba1550Field.setText(wls[6] + "");
            ba1625Field.setText(wls[7] + "");
            eventTitleField.setText(this.splitter.getLabel());

            // getTail must return a tail for every index 0-31; row i shows tail i's extent and its
            // tail end's split loss.
            for (int i = 0; i < 32; i++) {
                SplitterTail tail = this.splitter.getTail(i);
                // The extent fills the length column, and save writes it back through setLength on
                // the same tail.
                lengthFields[i].setText(tail.getExtent() + "");
                PonSplitTailEnd tailEnd = tail.getTailEnd();
                // Split loss goes into the spinner labelled Reflectance (-dB); save reads the
                // spinner back into setSplitLoss.
                reflectanceSpinners[i].setValue(tailEnd.getSplitLoss());
            }
        }
    }

    @Override
    public final void setVisible(boolean b) {
        // Centres on the screen each time the dialog is shown, because a null component means no
        // owner to centre on; hiding skips it.
        if (b) {
            setLocationRelativeTo(null);
        }

        // The dialog is application-modal, so showing it blocks the caller until a listener hides
        // it, after which the caller can inspect events or the splitter.
        super.setVisible(b);
    }

    /**
     * Creates every widget, hooks the caret, cancel and save listeners, and lays everything out
     * with two GroupLayouts before packing. It runs inside the constructor, so the edit
     * constructor can only fill fields after it returns.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        eventTitleLabel = new JLabel();
        eventTitleField = new JTextField();
        
        wavelengthLossLabel = new JLabel();
        abLabel = new JLabel();
        baLabel = new JLabel();
        directionLabel = new JLabel();
        label1310 = new JLabel();
        label1490 = new JLabel();
        label1550 = new JLabel();
        label1625 = new JLabel();
        ab1310Field = new JTextField();
        ab1490Field = new JTextField();
        ba1310Field = new JTextField();
        ba1490Field = new JTextField();
        ba1550Field = new JTextField();
        ba1625Field = new JTextField();
        ab1550Field = new JTextField();
        ab1625Field = new JTextField();
        distanceLabel = new JLabel();
        // createTailPanel fills lengthFields and reflectanceSpinners; those arrays come from field
        // initialisers, which run before any constructor body, so they already exist here.
        scrollPane = new JScrollPane(createTailPanel());

        tailLabel = new JLabel();
        lengthLabel = new JLabel();
        reflectanceLabel = new JLabel();
        cancelButton = new JButton();
        addEditButton = new JButton();
        additionalLossLabel = new JLabel();

        // Closing the window disposes of it, while Cancel only hides it; in both cases the save
        // listener is not run.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Add / Edit GPON Splitter");
        setIconImage(UiUtils.loadIcon());
        // APPLICATION_EXCLUDE keeps this dialog from being blocked by other application-modal
        // dialogs, while APPLICATION_MODAL below blocks the rest of the application.
        setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        setResizable(false);

        // Style 1 is Font.BOLD at 11 points; every section heading here uses the same font.
        titleLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        titleLabel.setText("Add / Edit GPON Splitter");

        eventTitleLabel.setText("Event Title:");

        wavelengthLossLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        wavelengthLossLabel.setText("Enter dB loss per Wavelength");

        abLabel.setText("A-B dB");

        baLabel.setText("B-A dB");

        directionLabel.setText("Direction:");

        label1310.setText("1310nM:");

        label1490.setText("1490nM:");

        label1550.setText("1550nM:"); // NOI18N

        label1625.setText("1625nM:"); // NOI18N

        // Each loss field starts at "0.05", which passes the pattern; the text is set before the
        // listener is added, so that listener does not handle this default.
        ab1310Field.setText("0.05");
        ab1310Field.addCaretListener(new Ab1310CaretListener(this));

        ab1490Field.setText("0.05");
        ab1490Field.addCaretListener(new Ab1490CaretListener(this));

        ba1310Field.setText("0.05");
        ba1310Field.addCaretListener(new Ba1310CaretListener(this));

        ba1490Field.setText("0.05");
        ba1490Field.addCaretListener(new Ba1490CaretListener(this));

        ba1550Field.setText("0.05");
        ba1550Field.addCaretListener(new Ba1550CaretListener(this));

        ba1625Field.setText("0.05");
        ba1625Field.addCaretListener(new Ba1625CaretListener(this));

        ab1550Field.setText("0.05");
        ab1550Field.addCaretListener(new Ab1550CaretListener(this));

        ab1625Field.setText("0.05");
        ab1625Field.addCaretListener(new Ab1625CaretListener(this));
        
        distanceLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        distanceLabel.setText("Enter Distance of Each Tail");

        // Only vertical scrolling: 32 rows of 25-pixel spinners and fields need about 800 pixels,
        // far taller than the 222-pixel pane height set below.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        tailLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        tailLabel.setText(" Tail");
        // A fixed 30 by 14 preferred size keeps the heading in line with the narrow row-number
        // column beneath it.
        tailLabel.setPreferredSize(new Dimension(30,14));
        
        lengthLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        lengthLabel.setText("Length (meters)");
        
        reflectanceLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        reflectanceLabel.setText("Reflectance (-dB)");
        
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new CancelActionListener(this));

        addEditButton.setText("Add / Edit");
        addEditButton.addActionListener(new GponSaveActionListener(this));

        additionalLossLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        additionalLossLabel.setText("(In addition to  splitter loss)");

        // Horizontally, one leading column holds the headings and the scroll pane. The buttons are
        // pushed right by a stretching gap. Each wavelength row pairs a label of 81 pixels with
        // its A-B field, and the B-A fields sit in a second column sized by the 65-pixel B-A
        // heading.
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(wavelengthLossLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(additionalLossLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addEditButton, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
                .addComponent(scrollPane)
                .addComponent(distanceLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(eventTitleLabel, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eventTitleField)))
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(tailLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lengthLabel, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(reflectanceLabel, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE))
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addGroup(GroupLayout.Alignment.LEADING, contentPanelLayout.createSequentialGroup()
                .addComponent(label1625, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ab1625Field))
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(label1550, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ab1550Field))
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(label1490, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ab1490Field))
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(label1310, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ab1310Field))
                .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(directionLabel, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(abLabel, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(ba1625Field, GroupLayout.Alignment.LEADING)
                .addComponent(ba1550Field, GroupLayout.Alignment.LEADING)
                .addComponent(ba1490Field, GroupLayout.Alignment.LEADING)
                .addComponent(ba1310Field, GroupLayout.Alignment.LEADING)
                .addComponent(baLabel, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))))
                .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
                );
        // From top to bottom: title, event-title row, the two loss headings, the direction row,
        // four wavelength rows, the distance heading, the tail column headings, the 222-pixel
        // scroll pane, and the buttons. Rows are baseline-aligned, and the trailing container gap
        // takes any spare height.
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(eventTitleLabel)
                .addComponent(eventTitleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(wavelengthLossLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(additionalLossLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(abLabel)
                .addComponent(baLabel)
                .addComponent(directionLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(ba1310Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(ab1310Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label1310))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(ba1490Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(ab1490Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label1490))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(ba1550Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label1550)
                .addComponent(ab1550Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(ba1625Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label1625)
                .addComponent(ab1625Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(distanceLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(tailLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(lengthLabel)
                .addComponent(reflectanceLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(addEditButton)
                .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // The content pane holds only contentPanel, which stretches horizontally and stays at its
        // preferred height.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));

        // pack sizes the window from the preferred sizes, and setResizable(false) above keeps it
        // at that size.
        pack();
    }

    /**
     * Builds the 32 tail rows in a GridBagLayout and stores each field and spinner in the dialog's
     * arrays. The rows start with random values, which the edit constructor overwrites when
     * editing.
     */
    private JPanel createTailPanel() {
        JPanel tailPanel = new JPanel(new GridBagLayout());

        GridBagConstraints c;
        c = new GridBagConstraints();
        // No vertical weight, so the rows keep their preferred heights and do not stretch to fill
        // the panel.
        c.weighty = 0;

        int[] lengths = new int[32];
        int[] reflectances = new int[32];

        for (int i = 0; i < 32; i++) {
            // Math.random() lies in [0, 1), so lengths fall in 50..1499 metres; for example, 0.5
            // gives 50 + 725 = 775.
            lengths[i] = 50 + (int) (Math.random() * 1450);
            // Math.random() * -36 lies in (-36, 0], and the int cast truncates toward zero to
            // -35..0, so the value is -30..-65; for example, 0.5 gives -30 - 18 = -48, inside the
            // spinner bounds.
            reflectances[i] = -30 + (int) (Math.random() * -36);
        }

        // Only the lengths are sorted, so row 00 has the shortest tail and row 31 the longest; the
        // reflectances keep their random order.
        Arrays.sort(lengths);

        for (int i = 0; i < 32; i++) {
            c.gridy = i;

            c.gridx = 0;
            c.weightx = 0;
            // The row labels read " 00" through " 31", so the rows are numbered from zero.
            tailPanel.add(new JLabel(" " + String.format("%02d", i)), c);

            c.gridx = 1;
            // Spare width is split 3:1 between the length and spinner columns, and the number
            // column gets none.
            c.weightx = 0.75;
            lengthFields[i] = new JTextField(lengths[i] + "");
            lengthFields[i].setPreferredSize(new Dimension(75, 25));
            tailPanel.add(lengthFields[i], c);

            c.gridx = 2;
            c.weightx = 0.25;
            reflectanceSpinners[i] = new JSpinner();
            reflectanceSpinners[i].setPreferredSize(new Dimension(75, 25));
            // The spinner steps by 1 between -65 and -30 and starts at the random value; because
            // the model is built from ints, its values are Integer, as the save listener's cast
            // requires.
            reflectanceSpinners[i].setModel(new SpinnerNumberModel(reflectances[i], -65, -30, 1));
            tailPanel.add(reflectanceSpinners[i], c);
        }

        return tailPanel;
    }

    /**
     * Field initialisers create both arrays before initComponents runs. The edit constructor and
     * the save listener both index rows 0-31 in them.
     */
    final JTextField[] lengthFields = new JTextField[32];
    final JSpinner[] reflectanceSpinners = new JSpinner[32];
    private JButton addEditButton;
    private JButton cancelButton;
    private JLabel titleLabel;
    private JLabel label1310;
    private JLabel label1490;
    private JLabel label1550;
    private JLabel label1625;
    private JLabel additionalLossLabel;
    private JLabel distanceLabel;
    private JLabel tailLabel;
    private JLabel lengthLabel;
    private JLabel reflectanceLabel;

    private JLabel eventTitleLabel;
    private JLabel wavelengthLossLabel;
    private JLabel abLabel;
    private JLabel baLabel;
    private JLabel directionLabel;
    private JPanel contentPanel;
    private JScrollPane scrollPane;
    /**
     * These are package-private so the caret and save listeners in this package can read and
     * recolour them.
     */
    JTextField ab1310Field;
    JTextField ab1490Field;
    JTextField ab1550Field;
    JTextField ba1310Field;
    JTextField ba1490Field;
    JTextField ba1550Field;
    JTextField ba1625Field;
    JTextField ab1625Field;
    JTextField eventTitleField;

}
