/*
 * Shows a modal form where the user reviews and edits the header values of a set of traces before
 * they are exported. The constructor builds the widgets in initComponents, then fills them from
 * the first trace, converting stored thousandths to dB for the three threshold spinners. Save,
 * Cancel and the header checkbox are wired to SaveAction, CancelAction and HeaderCheckAction,
 * which keep a reference to this dialog and read or write its package-private fields when clicked.
 * SaveAction copies the form back into every trace and hands the array, exportFormat and
 * includeHeader to the exporter. Both buttons end by hiding the dialog, which releases the modal
 * setVisible(true) call.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.Dialog;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.trace.Trace;

/**
 * Holds the state its listeners share: traces and exportFormat are fixed at construction,
 * includeHeader starts true and is set by HeaderCheckAction, and the editable components are
 * package-private so SaveAction can read them. Each listener gets the dialog in its constructor
 * and reaches into these fields when its event fires.
 */
public final class ExportSettingsDialog extends JDialog {

    // Trace array
    final Trace traces[];

    // Export format
    final int exportFormat;

    // Include the emulator header?
    boolean includeHeader = true;

    /**
     * Requires a non-empty traces array: the form is filled only from traces[0], and an empty
     * array throws ArrayIndexOutOfBoundsException on the first read below. The other traces are
     * not read here, but SaveAction overwrites all of them.
     */
    public ExportSettingsDialog(Trace traces[], int exportFormat) {
        // Keeps the caller's array reference itself, so the values SaveAction writes land in the
        // caller's Trace objects.
        this.traces = traces;
        // The dialog does not interpret this value; it is passed unchanged to
        // TraceExporter.saveTraces on Save.
        this.exportFormat = exportFormat;
        // Must run before the loading below: the components are null until created there, and the
        // spinner models set there decide the value types that setValue fills and SaveAction casts
        // back.
        initComponents();

        // The fibre type model holds Integer values, and SaveAction casts the spinner value back
        // to Integer. A value of another Number type here would make that cast throw on Save.
        fibreTypeSpinner.setValue(traces[0].getPulseWidth());
        // A Location shows the trace's cable ID and B Location its location; SaveAction writes
        // both back through setCableId and setLocation.
        aLocationField.setText(traces[0].getCableId());
        bLocationField.setText(traces[0].getLocation());
        // The Operator field is filled from the customer value and saved back with setCustomer.
        operatorField.setText(traces[0].getCustomer());
        // Turns each two-character sequence of a backslash followed by n into a real newline, so
        // stored multi-line text shows on separate lines in the area. getDescription must not
        // return null here, because replace is called on its result.
        commentsArea.setText(traces[0].getDescription().replace("\\n", "\n"));
        // The Cable ID field is filled from the trace title.
        cableIdField.setText(traces[0].getTitle());

        // Each of these five calls replaces the default manufacturer text set in initComponents,
        // and a null or empty value leaves the field blank, so the defaults are not seen once the
        // constructor returns.
        supplierField.setText(traces[0].getFiberType());
        // SaveAction writes each of these five fields back through the setter of the same name:
        // setFiberType, setConnector, setSplice, setNotes and setComment.
        otdrModelField.setText(traces[0].getConnector());
        otdrSerialField.setText(traces[0].getSplice());
        otdrModuleField.setText(traces[0].getNotes());
        moduleSerialField.setText(traces[0].getComment());

        // Thresholds are stored in thousandths
        lossThresholdSpinner.setValue(traces[0].getSmoothing() / 1000.0);
        // Dividing by 1000.0 yields a double, so each spinner holds a Double that matches its
        // Double model and the casts in SaveAction; for example a stored 40000 shows as 40.0 and a
        // stored 3000 as 3.0.
        reflectanceSpinner.setValue(traces[0].getMaxLength() / 1000.0);
        // SpinnerNumberModel.setValue does not check bounds, so a stored value outside a model's
        // range is kept as is; a smoothing of 5, for example, becomes 0.005, below the 0.01
        // minimum.
        endLossSpinner.setValue(traces[0].getMinLength() / 1000.0);

        repaint();

        // Hiding the header checkbox means the user cannot toggle it, so HeaderCheckAction never
        // fires from a click and includeHeader keeps the true it starts with.
        includeCustomHeader.setVisible(false);
        repaint();
    }

    /**
     * Centres the dialog on the screen each time it is shown, then shows or hides it as JDialog
     * does.
     */
    @Override
    public final void setVisible(boolean b) {
        if (b) {
            // A null argument centres on the screen rather than on a parent window; it runs before
            // super.setVisible so the dialog appears already in place.
            setLocationRelativeTo(null);
        }
        // Because the dialog is application-modal, setVisible(true) blocks the caller until Save
        // or Cancel hides the dialog or the close button disposes it.
        super.setVisible(b);
    }

    /**
     * The buttons stay private: their listeners receive the dialog itself and never need the
     * buttons.
     */
    private JButton cancelButton;

    private JButton saveButton;

    /**
     * Package-private so HeaderCheckAction can read its selected state.
     */
    JCheckBox includeCustomHeader;

    /**
     * The private labels, panel and scroll pane are used only by initComponents for display and
     * layout; no listener reads them.
     */
    private JLabel titleLabel;

    private JLabel otdrModelLabel;

    private JLabel otdrSerialLabel;

    private JLabel otdrModuleLabel;

    private JLabel moduleSerialLabel;

    private JLabel thresholdsLabel;

    private JLabel cableIdLabel;

    private JLabel lossUnitLabel;

    private JLabel reflectanceUnitLabel;

    private JLabel endLossUnitLabel;

    private JLabel generalParamsLabel;

    private JLabel fibreTypeLabel;

    private JLabel aLocationLabel;

    private JLabel bLocationLabel;

    private JLabel operatorLabel;

    private JLabel commentsLabel;

    private JLabel otdrParamsLabel;

    private JLabel supplierLabel;

    /**
     * Every widget lives in this panel, and the content pane holds only the panel, so the panel's
     * fixed 617-pixel width sets the dialog's width.
     */
    private JPanel contentPanel;

    private JScrollPane scrollPane;

    private JLabel lossThresholdLabel;

    private JLabel endLossLabel;

    private JLabel reflectanceLabel;

    /**
     * The four spinners are package-private so SaveAction can read them; the three threshold
     * spinners hold Double values in dB, and fibreTypeSpinner holds an Integer.
     */
    JSpinner endLossSpinner;

    JSpinner fibreTypeSpinner;

    JSpinner lossThresholdSpinner;

    JSpinner reflectanceSpinner;

    /**
     * The text components are package-private for the same reason; SaveAction reads each one with
     * getText when Save is clicked, not before.
     */
    JTextField aLocationField;

    JTextField bLocationField;

    JTextField cableIdField;

    /**
     * The form's only multi-line field; the layout adds it only through scrollPane.
     */
    JTextArea commentsArea;

    JTextField otdrModuleField;

    JTextField moduleSerialField;

    JTextField operatorField;

    JTextField otdrModelField;

    JTextField otdrSerialField;

    JTextField supplierField;

    /**
     * Creates every component first, then sets the window properties, configures and wires each
     * component, lays them out with GroupLayout and packs. It reads no trace; the constructor
     * fills the values afterwards.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        generalParamsLabel = new JLabel();
        fibreTypeLabel = new JLabel();
        // Starts with JSpinner's default model, which is replaced below by an Integer model from
        // 652 to 655 in steps of 1; the label placed just to its left has text ending in G.
        fibreTypeSpinner = new JSpinner();
        aLocationLabel = new JLabel();
        bLocationLabel = new JLabel();
        operatorLabel = new JLabel();
        commentsLabel = new JLabel();
        aLocationField = new JTextField();
        bLocationField = new JTextField();
        operatorField = new JTextField();
        scrollPane = new JScrollPane();
        commentsArea = new JTextArea();
        otdrParamsLabel = new JLabel();
        supplierLabel = new JLabel();
        // supplierField and the four OTDR fields after it get default text below, which the
        // constructor replaces straight away.
        supplierField = new JTextField();
        otdrModelLabel = new JLabel();
        otdrModelField = new JTextField();
        otdrSerialLabel = new JLabel();
        otdrSerialField = new JTextField();
        otdrModuleLabel = new JLabel();
        otdrModuleField = new JTextField();
        moduleSerialLabel = new JLabel();
        moduleSerialField = new JTextField();
        thresholdsLabel = new JLabel();
        lossThresholdLabel = new JLabel();
        // Given a Double model below, from 0.01 to 1.0 in steps of 0.01 and starting at 0.03,
        // which SaveAction stores as 30.
        lossThresholdSpinner = new JSpinner();
        reflectanceLabel = new JLabel();
        // Given a Double model below, from 20.0 to 80.0 in steps of 0.5 and starting at 40.0,
        // which SaveAction stores as 40000.
        reflectanceSpinner = new JSpinner();
        endLossLabel = new JLabel();
        // Given a Double model below, from 1.0 to 10.0 in steps of 0.25 and starting at 3.0, which
        // SaveAction stores as 3000.
        endLossSpinner = new JSpinner();
        saveButton = new JButton();
        cancelButton = new JButton();
        lossUnitLabel = new JLabel();
        reflectanceUnitLabel = new JLabel();
        endLossUnitLabel = new JLabel();
        cableIdLabel = new JLabel();
        cableIdField = new JTextField();
        // Created last, but the layout puts it at the bottom of the left column, in the same row
        // as the Save and Cancel buttons.
        includeCustomHeader = new JCheckBox();

        // ======== this ========
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Export Trace Settings");
        setIconImage(UiUtils.loadIcon());
        // APPLICATION_MODAL blocks input to every other window of the application while this
        // dialog is visible, and makes setVisible(true) wait until the dialog is hidden.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // The content panel is fixed at 617 pixels wide and most fields at fixed widths, so
        // stretching the window would only add empty space.
        setResizable(false);

        // ======== contentPanel ========
        {

            // ---- titleLabel ----
            titleLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
            // The layout stretches the title across both columns, so centring keeps the text in
            // the middle of the dialog.
            titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
            titleLabel.setText("Export Trace Settings");

            // ---- generalParamsLabel ----
            generalParamsLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
            generalParamsLabel.setText("General Parameters:");

            // ---- fibreTypeLabel ----
            fibreTypeLabel.setText("Fibre Type:        G");

            // ---- fibreTypeSpinner ----
            fibreTypeSpinner.setModel(new SpinnerNumberModel(652, 652, 655, 1));

            // ---- aLocationLabel ----
            aLocationLabel.setText("A Location:");

            // ---- bLocationLabel ----
            bLocationLabel.setText("B Location:");

            // ---- operatorLabel ----
            operatorLabel.setText("Operator:");

            // ---- commentsLabel ----
            commentsLabel.setText("Comments:");

            // ======== scrollPane ========
            {

                // ---- commentsArea ----
                commentsArea.setColumns(20);
                // 20 columns by 5 rows is only the area's preferred size; the vertical layout
                // fixes the scroll pane around it at 72 pixels high, and that sets the visible
                // height.
                commentsArea.setRows(5);
                // The layout adds scrollPane, not commentsArea, so setting the area as the
                // viewport view is what puts it on screen; text past the visible lines scrolls.
                scrollPane.setViewportView(commentsArea);
            }

            // ---- otdrParamsLabel ----
            otdrParamsLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
            otdrParamsLabel.setText("OTDR Manufacturer Parameters:");

            // ---- supplierLabel ----
            supplierLabel.setText("Supplier:");

            // ---- supplierField ----
            supplierField.setText("Acme Optics");

            // ---- otdrModelLabel ----
            otdrModelLabel.setText("OTDR Model");

            // ---- otdrModelField ----
            otdrModelField.setText("OTDR Emulator");

            // ---- otdrSerialLabel ----
            otdrSerialLabel.setText("OTDR Serial No:");

            // ---- otdrSerialField ----
            otdrSerialField.setText("02021202");

            // ---- otdrModuleLabel ----
            otdrModuleLabel.setText("OTDR Module");

            // ---- otdrModuleField ----
            otdrModuleField.setText("Single Mode Emulator Module");

            // ---- moduleSerialLabel ----
            moduleSerialLabel.setText("Module Serial No:");

            // ---- moduleSerialField ----
            moduleSerialField.setText("12021202");

            // ---- thresholdsLabel ----
            thresholdsLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
            thresholdsLabel.setText("Trace Threasholds:");

            // ---- lossThresholdLabel ----
            lossThresholdLabel.setText("Event Loss Threashold");

            // ---- lossThresholdSpinner ----
            lossThresholdSpinner.setModel(new SpinnerNumberModel(0.03D, 0.01D, 1.0D, 0.01D));

            // ---- reflectanceLabel ----
            reflectanceLabel.setText("Event Reflectance");

            // ---- reflectanceSpinner ----
            reflectanceSpinner.setModel(new SpinnerNumberModel(40.0D, 20.0D, 80.0D, 0.5D));

            // ---- endLossLabel ----
            endLossLabel.setText("End Event Loss Threashold");

            // ---- endLossSpinner ----
            endLossSpinner.setModel(new SpinnerNumberModel(3.0D, 1.0D, 10.0D, 0.25D));

            // ---- saveButton ----
            saveButton.setText("Save");
            // SaveAction only stores this reference now and reads the form when Save is clicked,
            // after the constructor has filled the fields, so wiring it before the values are set
            // works.
            saveButton.addActionListener(new SaveAction(this));

            // ---- cancelButton ----
            cancelButton.setText("Cancel");
            // Cancel only hides the dialog: no trace is changed and nothing is exported.
            cancelButton.addActionListener(new CancelAction(this));

            // ---- lossUnitLabel ----
            lossUnitLabel.setText("dB");

            // ---- reflectanceUnitLabel ----
            reflectanceUnitLabel.setText("dB");

            // ---- endLossUnitLabel ----
            endLossUnitLabel.setText("dB");

            // ---- cableIdLabel ----
            cableIdLabel.setText("Cable ID");

            // ---- includeCustomHeader ----
            includeCustomHeader.setSelected(true);
            // Starts selected to match includeHeader's initial true; HeaderCheckAction copies the
            // state only on clicks, so the two must start equal or the flag passed to the exporter
            // would disagree with the box.
            includeCustomHeader.setText("Include OTDR Emulator Custom Header");
            // An ActionListener fires on user clicks, not on setSelected, so the setSelected(true)
            // above does not run HeaderCheckAction.
            includeCustomHeader.addActionListener(new HeaderCheckAction(this));

            // GroupLayout needs every component placed in both the horizontal and the vertical
            // group; a component left out of either makes layout fail with an
            // IllegalStateException.
            GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
            contentPanel.setLayout(contentPanelLayout);
            // Horizontally the panel is a title above two columns. The left column stacks the
            // general rows, each a 94-pixel label and a field (173 pixels wide, 55 for the fibre
            // spinner), plus the heading, comments and header checkbox; its group is not
            // resizable, so it takes its widest member. The right column holds the manufacturer
            // label and field pairs, the threshold rows of label, 66-pixel spinner and dB label
            // with a 30-pixel right margin, and the buttons pushed right by a stretchable gap,
            // followed by a 49-pixel gap.
            contentPanelLayout.setHorizontalGroup(contentPanelLayout
                    .createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(
                            contentPanelLayout.createSequentialGroup().addContainerGap()
                                    .addGroup(contentPanelLayout
                                            .createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addGroup(contentPanelLayout
                                                    .createSequentialGroup()
                                                    .addGroup(contentPanelLayout
                                                            .createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                            .addComponent(includeCustomHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                            .addGroup(GroupLayout.Alignment.LEADING, contentPanelLayout
                                                                    .createSequentialGroup()
                                                                    .addComponent(fibreTypeLabel, GroupLayout.PREFERRED_SIZE, 94,
                                                                            GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                                    .addComponent(fibreTypeSpinner, GroupLayout.PREFERRED_SIZE, 55,
                                                                            GroupLayout.PREFERRED_SIZE))
                                                            .addGroup(GroupLayout.Alignment.LEADING, contentPanelLayout
                                                                    .createSequentialGroup()
                                                                    .addComponent(bLocationLabel, GroupLayout.PREFERRED_SIZE, 94,
                                                                            GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                                    .addComponent(bLocationField, GroupLayout.PREFERRED_SIZE, 173,
                                                                            GroupLayout.PREFERRED_SIZE))
                                                            .addGroup(GroupLayout.Alignment.LEADING, contentPanelLayout
                                                                    .createSequentialGroup()
                                                                    .addComponent(operatorLabel, GroupLayout.PREFERRED_SIZE, 94,
                                                                            GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                                    .addComponent(operatorField, GroupLayout.PREFERRED_SIZE, 173,
                                                                            GroupLayout.PREFERRED_SIZE))
                                                            .addGroup(GroupLayout.Alignment.LEADING, contentPanelLayout
                                                                    .createSequentialGroup()
                                                                    .addComponent(aLocationLabel, GroupLayout.PREFERRED_SIZE, 94,
                                                                            GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                                    .addComponent(aLocationField, GroupLayout.PREFERRED_SIZE, 173,
                                                                            GroupLayout.PREFERRED_SIZE))
                                                            .addGroup(GroupLayout.Alignment.LEADING, contentPanelLayout
                                                                    .createSequentialGroup()
                                                                    .addComponent(cableIdLabel, GroupLayout.PREFERRED_SIZE, 94,
                                                                            GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                                    .addComponent(cableIdField, GroupLayout.PREFERRED_SIZE, 173,
                                                                            GroupLayout.PREFERRED_SIZE))
                                                            .addComponent(commentsLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                            .addComponent(scrollPane, GroupLayout.Alignment.LEADING)
                                                            .addComponent(generalParamsLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addGroup(contentPanelLayout
                                                            .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                            .addGroup(contentPanelLayout
                                                                    .createSequentialGroup()
                                                                    .addGroup(contentPanelLayout
                                                                            .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                            .addComponent(otdrParamsLabel, GroupLayout.PREFERRED_SIZE, 271,
                                                                                    GroupLayout.PREFERRED_SIZE)
                                                                            .addComponent(thresholdsLabel, GroupLayout.PREFERRED_SIZE, 271,
                                                                                    GroupLayout.PREFERRED_SIZE)
                                                                            .addComponent(moduleSerialLabel, GroupLayout.PREFERRED_SIZE, 97,
                                                                                    GroupLayout.PREFERRED_SIZE))
                                                                    .addGap(0, 0, Short.MAX_VALUE))
                                                            .addGroup(contentPanelLayout
                                                                    .createSequentialGroup()
                                                                    .addGroup(contentPanelLayout
                                                                            .createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                            .addComponent(reflectanceLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                            .addComponent(endLossLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                            .addComponent(lossThresholdLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                    .addGap(10, 10, 10)
                                                                    .addGroup(contentPanelLayout
                                                                            .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                            .addGroup(contentPanelLayout
                                                                                    .createSequentialGroup()
                                                                                    .addComponent(lossThresholdSpinner, GroupLayout.PREFERRED_SIZE, 66,
                                                                                            GroupLayout.PREFERRED_SIZE)
                                                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                                                    .addComponent(lossUnitLabel, GroupLayout.PREFERRED_SIZE, 24,
                                                                                            GroupLayout.PREFERRED_SIZE))
                                                                            .addGroup(contentPanelLayout
                                                                                    .createSequentialGroup()
                                                                                    .addComponent(reflectanceSpinner, GroupLayout.PREFERRED_SIZE, 66,
                                                                                            GroupLayout.PREFERRED_SIZE)
                                                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                                                    .addComponent(reflectanceUnitLabel, GroupLayout.PREFERRED_SIZE, 24,
                                                                                            GroupLayout.PREFERRED_SIZE))
                                                                            .addGroup(contentPanelLayout
                                                                                    .createSequentialGroup()
                                                                                    .addComponent(endLossSpinner, GroupLayout.PREFERRED_SIZE, 66,
                                                                                            GroupLayout.PREFERRED_SIZE)
                                                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                                                    .addComponent(endLossUnitLabel, GroupLayout.PREFERRED_SIZE, 24,
                                                                                            GroupLayout.PREFERRED_SIZE)))
                                                                    .addGap(30, 30, 30))
                                                            .addGroup(
                                                                    GroupLayout.Alignment.TRAILING,
                                                                    contentPanelLayout
                                                                            .createSequentialGroup()
                                                                            .addGroup(contentPanelLayout
                                                                                    .createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                                                    .addComponent(otdrModelLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                    .addComponent(otdrSerialLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
                                                                                    .addComponent(otdrModuleLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                    .addComponent(supplierLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                            .addPreferredGap(ComponentPlacement.RELATED,
                                                                                    GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                            .addGroup(contentPanelLayout
                                                                                    .createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                                    .addComponent(moduleSerialField, GroupLayout.Alignment.TRAILING)
                                                                                    .addComponent(otdrModelField, GroupLayout.Alignment.TRAILING)
                                                                                    .addComponent(otdrSerialField, GroupLayout.Alignment.TRAILING)
                                                                                    .addComponent(otdrModuleField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                                                                                    .addComponent(supplierField)))
                                                            .addGroup(
                                                                    contentPanelLayout
                                                                            .createSequentialGroup()
                                                                            .addGap(0, 0, Short.MAX_VALUE)
                                                                            .addComponent(cancelButton)
                                                                            .addPreferredGap(ComponentPlacement.RELATED)
                                                                            .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, 98,
                                                                                    GroupLayout.PREFERRED_SIZE)))
                                                    .addGap(49, 49, 49)))
                                    .addContainerGap()));
            // Vertically the two columns are interlocked rather than independent. The OTDR model,
            // serial and module rows sit a fixed 51 pixels below the top of the manufacturer block
            // instead of being chained under the supplier row. The module serial row shares a
            // baseline with the Cable ID row, and the thresholds heading shares one with the
            // comments label. The threshold rows run beside the 72-pixel scroll pane, a gap of at
            // least 25 pixels follows, and the buttons share the bottom row with the checkbox, so
            // moving a row in one column shifts rows in the other.
            contentPanelLayout.setVerticalGroup(contentPanelLayout
                    .createParallelGroup()
                    .addGroup(contentPanelLayout
                            .createSequentialGroup()
                            .addContainerGap()
                            .addComponent(titleLabel)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addGroup(contentPanelLayout
                                    .createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(
                                            contentPanelLayout
                                                    .createSequentialGroup()
                                                    .addGroup(contentPanelLayout
                                                            .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                            .addGroup(contentPanelLayout
                                                                    .createSequentialGroup()
                                                                    .addGap(51, 51, 51)
                                                                    .addGroup(contentPanelLayout
                                                                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                            .addComponent(otdrModelLabel)
                                                                            .addComponent(otdrModelField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                                    GroupLayout.PREFERRED_SIZE))
                                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                                    .addGroup(contentPanelLayout
                                                                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                            .addComponent(otdrSerialLabel)
                                                                            .addComponent(otdrSerialField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                                    GroupLayout.PREFERRED_SIZE))
                                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                                    .addGroup(contentPanelLayout
                                                                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                            .addComponent(otdrModuleLabel)
                                                                            .addComponent(otdrModuleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                                    GroupLayout.PREFERRED_SIZE)))
                                                            .addGroup(contentPanelLayout
                                                                    .createSequentialGroup()
                                                                    .addComponent(otdrParamsLabel)
                                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                                    .addGroup(contentPanelLayout
                                                                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                            .addComponent(supplierField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                                    GroupLayout.PREFERRED_SIZE)
                                                                            .addComponent(supplierLabel))))
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addGroup(contentPanelLayout
                                                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                            .addComponent(moduleSerialLabel)
                                                            .addComponent(moduleSerialField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                    GroupLayout.PREFERRED_SIZE)
                                                            .addComponent(cableIdField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                    GroupLayout.PREFERRED_SIZE)
                                                            .addComponent(cableIdLabel))
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addGroup(contentPanelLayout
                                                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                            .addComponent(thresholdsLabel)
                                                            .addComponent(commentsLabel)))
                                    .addGroup(contentPanelLayout
                                            .createSequentialGroup()
                                            .addComponent(generalParamsLabel)
                                            .addPreferredGap(ComponentPlacement.UNRELATED)
                                            .addGroup(contentPanelLayout
                                                    .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                    .addComponent(fibreTypeLabel)
                                                    .addComponent(fibreTypeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                            GroupLayout.PREFERRED_SIZE))
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addGroup(contentPanelLayout
                                                    .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                    .addComponent(aLocationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                            GroupLayout.PREFERRED_SIZE)
                                                    .addComponent(aLocationLabel))
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addGroup(contentPanelLayout
                                                    .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                    .addComponent(bLocationLabel)
                                                    .addComponent(bLocationField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                            GroupLayout.PREFERRED_SIZE))
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addGroup(contentPanelLayout
                                                    .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                    .addComponent(operatorLabel)
                                                    .addComponent(operatorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                            GroupLayout.PREFERRED_SIZE))))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(contentPanelLayout
                                    .createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(
                                            contentPanelLayout
                                                    .createSequentialGroup()
                                                    .addGroup(contentPanelLayout
                                                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                            .addComponent(lossThresholdSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                    GroupLayout.PREFERRED_SIZE)
                                                            .addComponent(lossThresholdLabel)
                                                            .addComponent(lossUnitLabel))
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addGroup(contentPanelLayout
                                                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                            .addComponent(reflectanceSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                    GroupLayout.PREFERRED_SIZE)
                                                            .addComponent(reflectanceLabel)
                                                            .addComponent(reflectanceUnitLabel))
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addGroup(contentPanelLayout
                                                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                            .addComponent(endLossSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                    GroupLayout.PREFERRED_SIZE)
                                                            .addComponent(endLossLabel)
                                                            .addComponent(endLossUnitLabel)))
                                    .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 72,
                                            GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED, 25, Short.MAX_VALUE)
                            .addGroup(contentPanelLayout
                                    .createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(contentPanelLayout
                                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(saveButton)
                                            .addComponent(cancelButton))
                                    .addComponent(includeCustomHeader))
                            .addContainerGap()));

        }

        // The content pane holds only contentPanel, fixed at 617 pixels wide and at its preferred
        // height.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup().addComponent(contentPanel,
                GroupLayout.PREFERRED_SIZE,
                617,
                GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(layout.createParallelGroup().addComponent(contentPanel,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE));
        // pack sizes the window to that preferred size before the constructor loads any value, and
        // with resizing off, the loaded text does not change the dialog's size.
        pack();
    }
}
