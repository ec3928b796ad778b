/*
 * Builds a modal, fixed-size dialog with eight permission check boxes and an optional name field
 * for exporting a set of virtual fibres. ExportButtonListener reads the package-visible boxes and
 * field when Export is pressed, builds the permissions for each exported copy and hides the dialog
 * when done. CancelButtonListener only hides it. Because the dialog is application-modal, a
 * caller's setVisible(true) blocks until one of these hides it.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.trace.VirtualFibre;

/**
 * Dialog for choosing the permissions applied to exported virtual fibres.
 */
public final class ExportDialog extends JDialog {

    /**
     * The fibres to export, held as passed in. ExportButtonListener writes one archive entry for
     * each, in array order.
     */
    final VirtualFibre[] virtualFibres;

    /**
     * Constructor for the dialog.
     * 
     *@param virtualFibres    Fibre traces to be exported.
     */
    public ExportDialog(VirtualFibre[] virtualFibres) {

        this.virtualFibres = virtualFibres;

        // Components are built once here. Hiding does not reset them, so showing the same dialog
        // again keeps the earlier choices.
        initComponents();
    }

    /* (non-javadoc)
     * @see java.awt.Component#setVisible(boolean)
     */
    @Override
    public final void setVisible(boolean visible) {
        // Centres the dialog on the screen each time it is shown, before the modal show blocks.
        if (visible) this.setLocationRelativeTo(null);
        super.setVisible(visible);
    }


    /**
     * Creates every component before configuring any, so the listeners and both layouts can refer
     * to all of them.
     */
    @SuppressWarnings("unused")
    private void initComponents() {
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        exportButton = new JButton();
        cancelButton = new JButton();
        descriptionLabel = new JLabel();
        viewDetailCheckBox = new JCheckBox();
        lineDiagramCheckBox = new JCheckBox();
        testCheckBox = new JCheckBox();
        editCheckBox = new JCheckBox();
        eventIconCheckBox = new JCheckBox();
        accelerateCheckBox = new JCheckBox();
        removeNoiseCheckBox = new JCheckBox();
        adjustCheckBox = new JCheckBox();
        nameField = new JTextField();
        nameLabel = new JLabel();
        hintLabel = new JLabel();

        // The window's close button disposes the dialog, while Cancel and a successful export only
        // hide it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Export Trace Settings");
        setIconImage(UiUtils.loadIcon());
        // Application-modal blocks input to every other window of the application while the dialog
        // is open.
        setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        // With resizing off, the size from pack at the end fixes the dialog's size.
        setResizable(false);

        contentPanel.setBackground(new Color(255, 255, 255));
        // Style 1 is Font.BOLD.
        titleLabel.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("Export Virtual Fibres");

        exportButton.setText("Export Virtual Fibres");
        // Each button gets its own listener holding this dialog. The export listener reads the
        // check boxes and name field at click time, not here.
        exportButton.addActionListener(new ExportButtonListener(this));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new CancelButtonListener(this));

        // The description uses HTML so the label breaks into two lines at the break tag.
        descriptionLabel.setText(
              "<html><body>"
            + "<tr><td>Enter the permissions that will be allowed on the virtual fibres that are exported. "
            + "<br />"
            + "These limits actions that users or students which you provide the Virtual Fibres to are able to preform.</td></tr>"
            + "</body></html>"
        );

        // All boxes start unselected, so exporting without ticking any passes false for every
        // FibrePermissions flag.
        viewDetailCheckBox.setText("Allow the users to open and view detail of the Virtual Fibre/s, events and event loss");
        lineDiagramCheckBox.setText("Allow users to view a line diagram of the Virtual Fibre/s.");
        testCheckBox.setText("Allow the users to test by setting the auto-parameters.");
        editCheckBox.setText("Allow the user to edit the Virtual Fibre/s.");
        eventIconCheckBox.setText("Allow the user to see event icons when testing against the Virtual Fibre/s");
        accelerateCheckBox.setText("Allow users to accelerate the trace when testing on the Virtual Fibre/s");
        removeNoiseCheckBox.setText("Allow users to remove all noise from a trace taken on this Virtual Fibre");
        adjustCheckBox.setText("Allow users to adjust the parameters of trace taken against this Virtual Fibre.");

        // Whatever is typed in the name field, including nothing, is stored on every exported
        // copy.
        nameLabel.setText("Name or Email:");
        hintLabel.setText("(Optionally) Enter Name or Email to display with the Virtual Trace in the application:");

        // Horizontally, the title and description span the full width, the check boxes and name
        // row are indented 20 pixels, and the buttons sit at the right edge.
        final GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        // viewDetailCheckBox's preferred width of 591 sets the check-box column width and so the
        // dialog's width. The name label is fixed at 115 and the field at 379 pixels. Export is
        // 155 pixels wide, with 14 pixels of margin to the right edge.
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(contentPanelLayout.createSequentialGroup()
                .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(descriptionLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(contentPanelLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(removeNoiseCheckBox, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(accelerateCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(eventIconCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(editCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(testCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lineDiagramCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(viewDetailCheckBox, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 591, Short.MAX_VALUE)
                    .addComponent(adjustCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(contentPanelLayout.createSequentialGroup()
                        .addComponent(nameLabel, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nameField, GroupLayout.PREFERRED_SIZE, 379, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(hintLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cancelButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(exportButton, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14))
        );
        // Top-to-bottom order of the check boxes here is the on-screen order. It differs from the
        // FibrePermissions argument order in ExportButtonListener.
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(descriptionLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(viewDetailCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lineDiagramCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(testCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eventIconCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(accelerateCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(removeNoiseCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(adjustCheckBox)
                .addGap(18, 18, 18)
                .addComponent(hintLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(nameLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(exportButton)
                    .addComponent(cancelButton))
                .addContainerGap(23, Short.MAX_VALUE))
        );

        // The outer layout holds the content panel at its preferred size and leaves any extra
        // height as an empty gap below it.
        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        // pack sizes the dialog from the preferred sizes of both layouts, so it has to come after
        // the layout setup.
        pack();
    }


    /**
     * The buttons, labels and panel are used only while building the dialog.
     */
    private JButton cancelButton, exportButton;
    /**
     * Package-visible so ExportButtonListener can read the selection states when Export is
     * pressed.
     */
    JCheckBox accelerateCheckBox, adjustCheckBox, testCheckBox, editCheckBox,
        removeNoiseCheckBox, eventIconCheckBox, viewDetailCheckBox, lineDiagramCheckBox;
    private JLabel titleLabel, descriptionLabel, nameLabel, hintLabel;
    private JPanel contentPanel;
    /**
     * Also read by ExportButtonListener. Its text becomes the instructor email on every exported
     * copy.
     */
    JTextField nameField;
}
