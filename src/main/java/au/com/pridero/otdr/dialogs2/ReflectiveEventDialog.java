/*
 * Lets the user add a reflective event to a shared list, or edit a given ReflectiveEvent in place,
 * through an application-modal Swing form. initComponents builds every control, pre-fills each
 * loss field with 0.35 and attaches caret listeners. The three shown listener classes call the
 * static validate helpers, which turn a field red when its text fails the loss pattern. The second
 * constructor then replaces the defaults with the event's values. save re-checks all eight loss
 * fields, builds the eight-value loss array, writes it to a new or existing event and hides the
 * dialog, while cancel only hides it.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.trace.ReflectiveEvent;

public final class ReflectiveEventDialog
  extends JDialog
{
  /**
   * The list must hold at least one entry when a new event is saved, or add(-1, …) throws
   * IndexOutOfBoundsException; for example [A, B] becomes [A, new, B].
   */
  final ArrayList events;
  /**
   * Null means save creates a new event instead of updating this one.
   */
  ReflectiveEvent reflectiveEvent;

  /**
   * Leaves reflectiveEvent null, so save will add a new event rather than edit one.
   */
  public ReflectiveEventDialog(ArrayList events)
  {
    this.events = events; initComponents();
  }

  /**
   * Delegates to the first constructor so every control exists before the event's values are
   * copied in; a null event keeps the defaults and add mode.
   */
  public ReflectiveEventDialog(ArrayList events, ReflectiveEvent reflectiveEvent)
  {
    this(events);
    this.reflectiveEvent = reflectiveEvent;
    if (this.reflectiveEvent != null)
    {
      // Indices 0–3 are the A-B loss at 1310, 1490, 1550 and 1625 nM, and 4–7 the B-A loss in the
      // same order, the layout save writes back; the array needs at least eight values.
      double[] lossValues = this.reflectiveEvent.getLossValues();
      // Concatenation uses Double.toString, so 0.35 shows as "0.35" but 0.0001 shows as "1.0E-4",
      // which fails the loss pattern and must be retyped before save succeeds.
      this.loss1310Field.setText("" + lossValues[0]);
      this.loss1490Field.setText("" + lossValues[1]);
      this.loss1550Field.setText("" + lossValues[2]);
      this.loss1625Field.setText("" + lossValues[3]);
      this.reverseLoss1310Field.setText("" + lossValues[4]);
      this.reverseLoss1490Field.setText("" + lossValues[5]);
      this.reverseLoss1550Field.setText("" + lossValues[6]);
      this.reverseLoss1625Field.setText("" + lossValues[7]);
      this.eventTitleField.setText(this.reflectiveEvent.getLabel());
      // The type box is not editable, so a connector type other than "Angled" or "Flat" leaves the
      // current selection unchanged.
      this.typeBox.setSelectedItem(this.reflectiveEvent.getConnectorType());
      // Cleanliness and quality are stored as list indices, 0 = Excellent through 4 = Poor; an
      // index outside -1..4 makes setSelectedIndex throw IllegalArgumentException.
      this.cleanlinessBox.setSelectedIndex(this.reflectiveEvent.getCleanliness());
      this.qualityBox.setSelectedIndex(this.reflectiveEvent.getQuality());
      this.ghostCheckBox.setSelected(this.reflectiveEvent.hasGhost());
    }
  }

  /**
   * Creates every control before configuring any, because the listeners and the layout below refer
   * to these fields; pack at the end sizes the window to the layout's preferred size.
   */
  private void initComponents()
  {
    this.contentPanel = new JPanel();
    this.titleLabel = new JLabel();
    this.eventTitleLabel = new JLabel();
    this.eventTitleField = new JTextField();
    this.lossInstructionLabel = new JLabel();
    this.abLabel = new JLabel();
    this.baLabel = new JLabel();
    this.directionLabel = new JLabel();
    this.label1310 = new JLabel();
    this.label1490 = new JLabel();
    this.label1550 = new JLabel();
    this.label1625 = new JLabel();
    this.loss1310Field = new JTextField();
    this.loss1490Field = new JTextField();
    this.reverseLoss1310Field = new JTextField();
    this.reverseLoss1490Field = new JTextField();
    this.reverseLoss1550Field = new JTextField();
    this.reverseLoss1625Field = new JTextField();
    this.connectorLabel = new JLabel();
    this.typeLabel = new JLabel();
    this.typeBox = new JComboBox();
    this.cleanlinessLabel = new JLabel();
    this.cleanlinessBox = new JComboBox();
    this.qualityLabel = new JLabel();
    this.qualityBox = new JComboBox();
    this.ghostCheckBox = new JCheckBox();
    this.cancelButton = new JButton();
    this.addEditButton = new JButton();
    this.loss1550Field = new JTextField();
    this.loss1625Field = new JTextField();

    // Closing the window leaves the events list untouched, as Cancel does.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle("Add / Edit Reflective Event");
    setIconImage(UiUtils.loadIcon());
    // Application-modal means setVisible(true) blocks the caller until save or cancel hides the
    // dialog, so the caller can read the updated list right afterwards; the exclusion keeps this
    // dialog from being blocked by other application-modal windows.
    setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

    // Style 1 is Font.BOLD, used for the three section headings.
    this.titleLabel.setFont(new Font("Tahoma", 1, 11));
    this.titleLabel.setText("Add / Edit Reflective Event");

    this.eventTitleLabel.setText("Event Title:");

    this.lossInstructionLabel.setFont(new Font("Tahoma", 1, 11));
    this.lossInstructionLabel.setText("Enter dB loss per Wavelength");

    this.abLabel.setText("A-B dB");

    this.baLabel.setText("B-A dB");

    this.directionLabel.setText("Direction:");

    this.label1310.setText("1310nM:");

    this.label1490.setText("1490nM:");

    this.label1550.setText("1550nM:");

    this.label1625.setText("1625nM:");

    // Each loss field starts at 0.35, which passes the pattern, so a new event can be saved
    // without edits.
    this.loss1310Field.setText("0.35");
    this.loss1310Field.addCaretListener(new Loss1310CaretListener(this));

    this.loss1490Field.setText("0.35");
    this.loss1490Field.addCaretListener(new Loss1490CaretListener(this));

    this.reverseLoss1310Field.setText("0.35");
    // The B-A fields use listener classes of their own; validateReverseLoss1310Field and its
    // siblings are the static helpers that check these fields.
    this.reverseLoss1310Field.addCaretListener(new PanelValidateLoss1310BaListener(this));

    this.reverseLoss1490Field.setText("0.35");
    this.reverseLoss1490Field.addCaretListener(new PanelValidateLoss1490BaListener(this));

    this.reverseLoss1550Field.setText("0.35");
    this.reverseLoss1550Field.addCaretListener(new PanelValidateLoss1550BaListener(this));

    this.reverseLoss1625Field.setText("0.35");
    this.reverseLoss1625Field.addCaretListener(new PanelValidateLoss1625BaListener(this));

    this.connectorLabel.setFont(new Font("Tahoma", 1, 11));
    this.connectorLabel.setText("Enter Connector Characteristics");

    this.typeLabel.setText("Type:");

    // These exact strings are what save stores as the connector type and what the constructor
    // selects by value.
    this.typeBox.setModel(new DefaultComboBoxModel(new String[] { "Angled", "Flat" }));

    this.cleanlinessLabel.setText("Cleanliness:");

    // The selected index, not the text, is stored, so reordering or inserting entries changes the
    // meaning of saved values.
    this.cleanlinessBox.setModel(new DefaultComboBoxModel(new String[] { "Excellent", "Very Good", "Good", "Average", "Poor" }));

    this.qualityLabel.setText("Quality:");

    this.qualityBox.setModel(new DefaultComboBoxModel(new String[] { "Excellent", "Very Good", "Good", "Average", "Poor" }));

    this.ghostCheckBox.setText("Has Ghost");

    this.cancelButton.setText("Cancel");
    this.cancelButton.addActionListener(new PanelCancelListener(this));

    this.addEditButton.setText("Add / Edit");
    this.addEditButton.addActionListener(new PanelSaveListener(this));

    this.loss1550Field.setText("0.35");
    // Created and wired last, but the layout places it in the third wavelength row.
    this.loss1550Field.addCaretListener(new PanelValidateLoss1550AbListener(this));

    this.loss1625Field.setText("0.35");
    this.loss1625Field.addCaretListener(new Loss1625CaretListener(this));

    // Wavelength and header labels share an 81-pixel column, and the 50-pixel A-B header sits over
    // the 52-pixel A-B fields so the B-A column lines up; connector labels are 70 wide and the
    // ghost box is indented 70 to sit under the combo boxes.
    GroupLayout panelLayout = new GroupLayout(this.contentPanel);
    this.contentPanel.setLayout(panelLayout);
    panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelLayout.createSequentialGroup().addContainerGap().addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(this.connectorLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(panelLayout.createSequentialGroup().addComponent(this.typeLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.typeBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(panelLayout.createSequentialGroup().addComponent(this.cleanlinessLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.cleanlinessBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(panelLayout.createSequentialGroup().addComponent(this.qualityLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.qualityBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(panelLayout.createSequentialGroup().addGap(70, 70, 70).addComponent(this.ghostCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(panelLayout.createSequentialGroup().addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelLayout.createSequentialGroup().addComponent(this.eventTitleLabel, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.eventTitleField, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)).addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(this.lossInstructionLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, panelLayout.createSequentialGroup().addComponent(this.directionLabel, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.abLabel, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.baLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(panelLayout.createSequentialGroup().addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelLayout.createSequentialGroup().addComponent(this.label1310, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.loss1310Field, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)).addGroup(panelLayout.createSequentialGroup().addComponent(this.label1490, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.loss1490Field, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)).addGroup(panelLayout.createSequentialGroup().addComponent(this.label1550, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.loss1550Field, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)).addGroup(panelLayout.createSequentialGroup().addComponent(this.label1625, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.loss1625Field, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(this.reverseLoss1490Field).addComponent(this.reverseLoss1550Field).addComponent(this.reverseLoss1625Field).addComponent(this.reverseLoss1310Field, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))))).addGap(0, 0, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.TRAILING, panelLayout.createSequentialGroup().addComponent(this.cancelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.addEditButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
    // Rows from top: title, event title, loss heading, direction header, four wavelength rows
    // (label, A-B field, B-A field), connector heading, type, cleanliness, quality, ghost box,
    // then the two buttons.
    panelLayout.setVerticalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelLayout.createSequentialGroup().addContainerGap().addComponent(this.titleLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.eventTitleLabel).addComponent(this.eventTitleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.lossInstructionLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.abLabel).addComponent(this.baLabel).addComponent(this.directionLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.reverseLoss1310Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.loss1310Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.label1310)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.reverseLoss1490Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.loss1490Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.label1490)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.reverseLoss1550Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.label1550).addComponent(this.loss1550Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.reverseLoss1625Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.label1625).addComponent(this.loss1625Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.connectorLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.typeLabel).addComponent(this.typeBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.cleanlinessLabel).addComponent(this.cleanlinessBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.qualityLabel).addComponent(this.qualityBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.ghostCheckBox).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.addEditButton).addComponent(this.cancelButton)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

    // The content pane holds the panel at its preferred size, with a stretchable gap to its right.
    GroupLayout contentLayout = new GroupLayout(getContentPane());
    getContentPane().setLayout(contentLayout);
    contentLayout.setHorizontalGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(contentLayout.createSequentialGroup().addComponent(this.contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE)));
    contentLayout.setVerticalGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
    pack();
  }

  @Override
  public final void setVisible(boolean visible)
  {
    // Centres on the screen before each showing; this must come before super.setVisible, because
    // for a modal dialog that call does not return until the dialog is hidden.
    if (visible) setLocationRelativeTo(null);
    super.setVisible(visible);
  }

  // Marks a loss field white when it holds a number with at most 3 decimals, red otherwise.
  private static void validateLossField(JTextField field)
  {
    // matches needs the whole text to fit: optional sign, one or more digits, then optionally a
    // dot with one to three digits; "0.35", "+2" and "-1.125" pass, while ".5", "1.", "1.2345" and
    // "" fail.
    if (field.getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?"))
      field.setBackground(Color.WHITE);
    else
      field.setBackground(Color.RED);
  }

  /**
   * These entry points take the dialog as an argument so listener classes in this package can
   * check one field each; they only recolour and never block save, which checks again itself.
   */
  static void validateLoss1310Field(ReflectiveEventDialog dialog)
  {
    validateLossField(dialog.loss1310Field);
  }

  static void validateLoss1490Field(ReflectiveEventDialog dialog)
  {
    validateLossField(dialog.loss1490Field);
  }

  static void validateReverseLoss1310Field(ReflectiveEventDialog dialog)
  {
    validateLossField(dialog.reverseLoss1310Field);
  }

  static void validateReverseLoss1490Field(ReflectiveEventDialog dialog)
  {
    validateLossField(dialog.reverseLoss1490Field);
  }

  static void validateReverseLoss1550Field(ReflectiveEventDialog dialog)
  {
    validateLossField(dialog.reverseLoss1550Field);
  }

  static void validateReverseLoss1625Field(ReflectiveEventDialog dialog)
  {
    validateLossField(dialog.reverseLoss1625Field);
  }

  static void validateLoss1550Field(ReflectiveEventDialog dialog)
  {
    validateLossField(dialog.loss1550Field);
  }

  static void validateLoss1625Field(ReflectiveEventDialog dialog)
  {
    validateLossField(dialog.loss1625Field);
  }

  /**
   * Hides without touching the list or the edited event; the fields keep whatever was typed.
   */
  static void cancel(ReflectiveEventDialog dialog)
  {
    dialog.setVisible(false);
  }

  // Validates all loss fields, then either inserts a new event before the last list entry or updates the edited one.
  static void save(ReflectiveEventDialog dialog)
  {
    // Order here only decides which field is reported first; the loop stops at the first failure,
    // shows the message and returns with the dialog still open and nothing changed.
    JTextField[] fields = { dialog.loss1310Field, dialog.reverseLoss1310Field, dialog.loss1490Field, dialog.reverseLoss1490Field, dialog.loss1550Field, dialog.reverseLoss1550Field, dialog.loss1625Field, dialog.reverseLoss1625Field };
    for (int i = 0; i < 8; i++)
    {
      if (!fields[i].getText().matches("^(\\+|-)?\\d+(\\.\\d{1,3})?"))
      {
        JOptionPane.showMessageDialog(dialog, "dB loss entered must be a number no greater than 3 decimal places, invalid values are shown in red.", "Invalid dB Value", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
    }
    // The title is taken as typed, empty text included; only the loss fields are checked.
    String title = dialog.eventTitleField.getText();
    double[] lossValues = new double[8];
    // Parsing cannot fail here, since every field matched the pattern and Double.parseDouble
    // accepts that form, a leading + sign included.
    lossValues[0] = Double.parseDouble(dialog.loss1310Field.getText());
    lossValues[1] = Double.parseDouble(dialog.loss1490Field.getText());
    lossValues[2] = Double.parseDouble(dialog.loss1550Field.getText());
    lossValues[3] = Double.parseDouble(dialog.loss1625Field.getText());
    lossValues[4] = Double.parseDouble(dialog.reverseLoss1310Field.getText());
    lossValues[5] = Double.parseDouble(dialog.reverseLoss1490Field.getText());
    lossValues[6] = Double.parseDouble(dialog.reverseLoss1550Field.getText());
    lossValues[7] = Double.parseDouble(dialog.reverseLoss1625Field.getText());
    String type = dialog.typeBox.getSelectedItem().toString();
    // Indices 0–4 follow the list order Excellent to Poor, matching what the constructor restores.
    int quality = dialog.qualityBox.getSelectedIndex();
    int cleanliness = dialog.cleanlinessBox.getSelectedIndex();
    boolean hasGhost = dialog.ghostCheckBox.isSelected();
    if (dialog.reflectiveEvent == null)
    {
      ReflectiveEvent event = new ReflectiveEvent(lossValues, quality, cleanliness, type, title, 0, 0, hasGhost);
      dialog.events.add(dialog.events.size() - 1, event);
    }
    else
    {
      // Edit mode changes the existing object in place rather than replacing it, so the list is
      // not touched and any holder of that object sees the new values.
      dialog.reflectiveEvent.setLabel(title);
      dialog.reflectiveEvent.setLossValues(lossValues);
      dialog.reflectiveEvent.setConnectorType(type);
      dialog.reflectiveEvent.setCleanliness(cleanliness);
      dialog.reflectiveEvent.setQuality(quality);
      dialog.reflectiveEvent.setHasGhost(hasGhost);
    }
    // Hiding ends the modal wait of whoever showed the dialog; the dialog is not disposed.
    dialog.setVisible(false);
  }

  private JButton addEditButton;
  private JButton cancelButton;
  /**
   * Package-private so the static helpers and listener classes in this package can read and check
   * them.
   */
  JCheckBox ghostCheckBox;
  JComboBox cleanlinessBox;
  JComboBox qualityBox;
  JComboBox typeBox;
  private JLabel titleLabel, label1310, label1490, label1550, label1625, connectorLabel, typeLabel, cleanlinessLabel, qualityLabel, eventTitleLabel, lossInstructionLabel, abLabel, baLabel, directionLabel;
  private JPanel contentPanel;
  JTextField loss1310Field, loss1490Field, loss1550Field, loss1625Field, reverseLoss1310Field, reverseLoss1490Field, reverseLoss1550Field, reverseLoss1625Field, eventTitleField;
}
