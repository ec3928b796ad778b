package au.com.pridero.otdr.dialogs2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.dialogs.LicenseNotificationDialog;
import au.com.pridero.otdr.trace.AEndEvent;
import au.com.pridero.otdr.trace.BEndEvent;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.FibrePermissions;
import au.com.pridero.otdr.trace.FibreSpan;
import au.com.pridero.otdr.trace.NonReflectiveEvent;
import au.com.pridero.otdr.trace.PonSplitter;
import au.com.pridero.otdr.trace.ReflectiveEvent;
import au.com.pridero.otdr.trace.SlackLoop;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;
import au.com.pridero.otdr.ui.trace.VirtualFibreTreePanel;
import au.com.pridero.otdr.xmlio.CableXml;

/**
 * The virtual fibre editor: a preview of the fibre over its event listing and event table. It
 * edits copies of the fibre's events; Save writes them to the fibre and Save As New makes a new
 * fibre of them. Creating, editing and saving fibres need a full licence.
 */
public final class VirtualFibreDialog extends JDialog {

    /** Events copied or cut, shared by every editor. */
    static final ArrayList<Event> clipboard = new ArrayList<Event>();

    /** The fibre's events from the A end to the B end or last splitter, laid out by recalculate. */
    ArrayList<Event> events = new ArrayList<Event>();
    /** Hovered or right-clicked event. */
    Event selectedEvent;
    /** Events selected with Ctrl-click. */
    ArrayList<Event> selectedEvents = new ArrayList<Event>();
    /** Last event of the fibre. */
    Event endEvent;
    /** The single event popup is open. */
    boolean eventPopupOpen;
    /** The group popup is open. */
    boolean groupPopupOpen;
    boolean deletingEvents;
    int dividerLocation = 200;

    final EventContextMenu eventPopup = new EventContextMenu(this);
    final EditPopupMenu groupPopup = new EditPopupMenu(this);
    final EventListModel eventListModel = new EventListModel();
    final JTable eventTable = new JTable(eventListModel);
    final FibrePreview fibreDisplay = new FibrePreview(this);
    final EventListingPanel listingPanel = new EventListingPanel(this);
    final JSplitPane splitPane;
    EditedFibre editedFibre;

    private final VirtualFibreTreePanel treePanel;
    private final JTextField cableField = new JTextField(20);
    private final JTextField fibreField = new JTextField(20);
    private final ArrayList<JButton> saveButtons = new ArrayList<JButton>();
    private boolean existing;

    /**
     * Opens on a new fibre of an A end, a 1000 m span and a B end.
     */
    public VirtualFibreDialog(VirtualFibreTreePanel treePanel) {
        this.treePanel = treePanel;
        setTitle("Virtual Fibre Editor");
        setIconImage(UiUtils.loadIcon());
        setModalityType(ModalityType.APPLICATION_MODAL);

        final JPanel names = new JPanel(new FlowLayout(FlowLayout.LEADING));
        names.add(new JLabel("Cable:"));
        names.add(cableField);
        names.add(new JLabel("Fibre:"));
        names.add(fibreField);

        final JPanel top = new JPanel(new GridLayout(0, 1));
        top.add(names);
        final JPanel fileRow = toolbarRow(top);
        saveButtons.add(addButton(fileRow, "Save", e -> save()));
        saveButtons.add(addButton(fileRow, "Save As New", new SaveAsNewListener(this)));
        addButton(fileRow, "Reload", new ReloadFibreListener(this));
        addButton(fileRow, "Delete", new DeleteEventListener(this));
        addButton(fileRow, "Clear Selection", new ClearSelectionListener(this));
        final JPanel viewRow = toolbarRow(top);
        addButton(viewRow, "Zoom In", new ZoomInListener(this));
        addButton(viewRow, "Zoom Out", new ZoomOutListener(this));
        addButton(viewRow, "<", new ScrollLeftListener(this));
        addButton(viewRow, ">", new ScrollRightListener(this));
        addButton(viewRow, "Reset Divider", new ResetDividerListener(this));
        final JPanel addRow = toolbarRow(top);
        addButton(addRow, "Add Span", e -> addEvent(new SpanDialog(events)));
        addButton(addRow, "Add Slack Loop", e -> addEvent(new SlackloopDialog(events)));
        addButton(addRow, "Add Reflective", e -> addEvent(new ReflectiveEventDialog(events)));
        addButton(addRow, "Add Non-Reflective", e -> addEvent(new NonReflectiveEventDialog(events)));
        addButton(addRow, "Add GPON Splitter", e -> addEvent(new GponSplitterDialog(events)));

        final JTabbedPane views = new JTabbedPane();
        views.addTab("Event Listing", new JScrollPane(listingPanel));
        views.addTab("Event Table", new JScrollPane(eventTable));
        views.addChangeListener(new TraceWindowChangeListener(this));
        eventTable.getSelectionModel().addListSelectionListener(e -> {
            final int row = eventTable.getSelectedRow();
            fibreDisplay.setEventSelection(row < 0 ? null : events.get(row));
            fibreDisplay.repaint();
        });

        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, fibreDisplay, views);
        splitPane.setDividerLocation(dividerLocation);
        add(top, BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);
        setSize(760, 740);

        final Event[] defaults = {new AEndEvent(), new FibreSpan(0, 0), new BEndEvent()};
        loadFibre(new VirtualFibre("New Cable", "New Fibre", TraceSettings.getIndexOfRefraction(), defaults,
                new FibrePermissions(), "", "", true), false);
    }

    private static JPanel toolbarRow(JPanel top) {
        final JPanel row = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
        top.add(row);
        return row;
    }

    private JButton addButton(JPanel toolbar, String text, ActionListener listener) {
        final JButton button = new JButton(text);
        button.addActionListener(listener);
        toolbar.add(button);
        return button;
    }

    /**
     * existing is true for a registered fibre, which Save then overwrites; otherwise Save makes a
     * new fibre. A fibre the instructor has locked opens read-only.
     */
    public void loadFibre(VirtualFibre fibre, boolean existing) {
        this.existing = existing;
        editedFibre = new EditedFibre(fibre);
        events = editedFibre.getEvents();
        selectedEvent = null;
        selectedEvents.clear();
        cableField.setText(fibre.getCustomer());
        fibreField.setText(fibre.getName());
        layoutEvents();
        update();
    }

    /**
     * Unlicensed users get the trial notice instead of the editor. The fibre is checked for
     * inconsistencies before it shows.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible && !isLicensed()) {
            return;
        }
        if (visible) {
            setLocation(UiUtils.getCenteredPosition(getWidth(), getHeight()));
            recalculate();
        }
        super.setVisible(visible);
    }

    private static boolean isLicensed() {
        if (Main.settings.isSuccessful()) {
            return true;
        }
        new LicenseNotificationDialog(0).setVisible(true);
        return false;
    }

    String getFibreId() {
        return editedFibre.getFibre().getId();
    }

    /**
     * Lays out the positions, then stops at the first pair of touching events that cannot touch:
     * two fibres (gap type 1) or two point events (gap type 0). The inconsistency dialog fixes the
     * pair and calls this again.
     */
    void recalculate() {
        layoutEvents();
        for (int i = 0; i + 1 < events.size(); i++) {
            final Event first = events.get(i);
            final Event second = events.get(i + 1);
            if (first.isEnabled() == second.isEnabled()) {
                new InconsistencyDialog(this, first, second, first.isEnabled() ? 1 : 0).setVisible(true);
                return;
            }
        }
        update();
    }

    /**
     * Each event starts where the fibre before it ends: the running sum of the span lengths. The
     * end position is the distance from the B end.
     */
    private void layoutEvents() {
        endEvent = events.get(events.size() - 1);
        int start = 0;
        for (Event e : events) {
            e.setStartPosition(start);
            if (e.isEnabled()) {
                start += e.getExtent();
            }
        }
        for (Event e : events) {
            e.setEndPosition(start - e.getStartPosition());
        }
    }

    void update() {
        setTitle("Virtual Fibre Editor - " + editedFibre.getName()
                + (editedFibre.isReadOnly() ? " (locked by the instructor)" : ""));
        for (JButton button : saveButtons) {
            button.setEnabled(!editedFibre.isReadOnly());
        }
        eventListModel.setEvents(events);
        fibreDisplay.repaint();
        listingPanel.repaint();
    }

    private void addEvent(JDialog eventDialog) {
        eventDialog.setVisible(true);
        recalculate();
    }

    /**
     * Opens the dialog that edits the selected event; splitter tails and ghosts are not edited.
     */
    void showEventDialogEditor() {
        final Event e = selectedEvent;
        if (e instanceof SlackLoop) {
            new SlackloopDialog(events, (SlackLoop) e).setVisible(true);
        } else if (e instanceof FibreSpan && e.getTypeCode() == 4) {
            new SpanDialog(events, (FibreSpan) e).setVisible(true);
        } else if (e instanceof PonSplitter) {
            new GponSplitterDialog(events, (PonSplitter) e).setVisible(true);
        } else if (e instanceof ReflectiveEvent && e.getTypeCode() <= 2) {
            new ReflectiveEventDialog(events, (ReflectiveEvent) e).setVisible(true);
        } else if (e instanceof NonReflectiveEvent) {
            new NonReflectiveEventDialog(events, (NonReflectiveEvent) e).setVisible(true);
        } else {
            return;
        }
        eventPopupOpen = false;
        recalculate();
    }

    /**
     * Copies the selected events to the clipboard; the A and B ends stay out of it.
     */
    void copy() {
        clipboard.clear();
        for (Event e : selectedEvents) {
            if (!isFibreEnd(e)) {
                clipboard.add(UiUtils.copyOf(e));
            }
        }
        closePopups();
    }

    /**
     * Copies the selected events, then removes them; copy() clears the selection, so it is kept.
     */
    void cut() {
        final ArrayList<Event> cut = new ArrayList<Event>(selectedEvents);
        copy();
        selectedEvents.addAll(cut);
        delete();
    }

    /**
     * Removes the selected events except the A and B ends.
     */
    void delete() {
        for (Event e : selectedEvents) {
            if (!isFibreEnd(e)) {
                events.remove(e);
            }
        }
        closePopups();
        recalculate();
    }

    /**
     * Inserts copies of the clipboard after the selected event.
     */
    void pasteEvents() {
        int index = events.indexOf(selectedEvent) + 1;
        for (Event e : clipboard) {
            events.add(index++, UiUtils.copyOf(e));
        }
        closePopups();
        recalculate();
    }

    private static boolean isFibreEnd(Event e) {
        return e.getTypeCode() == 0 || e.getTypeCode() == 1;
    }

    private void closePopups() {
        eventPopupOpen = false;
        groupPopupOpen = false;
        selectedEvents.clear();
        selectedEvent = null;
        listingPanel.repaint();
    }

    /**
     * Overwrites a registered fibre with the edited events; any other fibre is saved as new.
     */
    void save() {
        if (!existing) {
            saveAsNew();
            return;
        }
        if (editedFibre.isReadOnly() || !isLicensed()) {
            return;
        }
        recalculate();
        final VirtualFibre fibre = editedFibre.getFibre();
        fibre.setEvents(copyEvents());
        CableXml.save(fibre);
        treePanel.repaint();
    }

    /**
     * Registers, writes and lists a new fibre of the edited events under the names in the name
     * fields; the editor then edits that fibre.
     */
    void saveAsNew() {
        if (editedFibre.isReadOnly() || !isLicensed()) {
            return;
        }
        recalculate();
        final VirtualFibre source = editedFibre.getFibre();
        final VirtualFibre fibre = new VirtualFibre(cableField.getText(), fibreField.getText(), source.getRefractiveIndex(),
                copyEvents(), source.getPermissions(), source.getInstructorEmail(), source.getClassTitle(), true);
        VirtualFibreRegistry.register(fibre);
        CableXml.save(fibre);
        treePanel.addFibre(fibre);
        existing = true;
        editedFibre = new EditedFibre(fibre);
        update();
    }

    private Event[] copyEvents() {
        final Event[] copies = new Event[events.size()];
        for (int i = 0; i < copies.length; i++) {
            copies[i] = UiUtils.copyOf(events.get(i));
        }
        return copies;
    }

    /**
     * The event table: one row per event with its label, type, distance from the A end and
     * length.
     */
    static final class EventListModel extends AbstractTableModel {
        private static final String[] COLUMNS = {"Label", "Type", "Distance From A (m)", "Length (m)"};
        private List<Event> rows = new ArrayList<Event>();

        void setEvents(List<Event> events) {
            rows = new ArrayList<Event>(events);
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            final Event e = rows.get(row);
            switch (column) {
            case 0:
                return e.getLabel();
            case 1:
                return e.getTypeName();
            case 2:
                return e.getStartPosition();
            default:
                return e.getExtent();
            }
        }
    }
}
