/*
 * Shows a trace's events in a read-only four-column table under a header that names the fibre and
 * trace and gives the fibre length. The constructor builds the nested panels, an empty
 * EventTableModel and the layouts, then packs once. It then fills the header from the trace, calls
 * populateTable to add rows and packs again so the window fits the new text and rows.
 * populateTable reads the stored trace's events, direction and wavelength, and builds each row
 * from an even-indexed event and the odd-indexed entry just before it. setVisible centres the
 * frame each time it is shown.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.Trace;

public final class EventTableFrame extends JFrame
{

    private JButton closeButton;
    private JScrollPane scrollPane;
    private JLabel eventTableLabel;
    private JTable eventTable;
    private JPanel headerPanel;
    private JPanel rootPanel;
    private JPanel buttonPanel;
    private JLabel distanceLabel;
    private JLabel endFaultLabel;

    /**
     * Set once in the constructor and read by the header text and populateTable, which runs only
     * from the constructor, so the rows reflect the trace's events at that moment.
     */
    private final Trace trace;


    public EventTableFrame(Trace trace)
    {
        super("Trace Fiber Event Table");
        this.trace = trace;

        rootPanel = new JPanel();
        headerPanel = new JPanel();
        eventTableLabel = new JLabel();
        endFaultLabel = new JLabel();
        distanceLabel = new JLabel();
        buttonPanel = new JPanel();
        scrollPane = new JScrollPane();
        eventTable = new JTable();
        closeButton = new JButton();

        // Closing from the title bar disposes the frame, whereas closeFrame only hides it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Trace Event Table");
        setIconImage(UiUtils.loadIcon());
        setMinimumSize(new Dimension(600, 250));

        headerPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        eventTableLabel.setText("Event Table For: ");

        endFaultLabel.setText("End / Fault Distance:");

        distanceLabel.setText("TBA");

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // The event label spans the full width; the second row holds the end/fault and distance
        // labels followed by a fixed 382-pixel gap on the right.
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(headerPanelLayout.createSequentialGroup()
                                .addGap(15, 15, 15)
                                .addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(eventTableLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(headerPanelLayout.createSequentialGroup()
                                                .addComponent(endFaultLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(distanceLabel, GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
                                                .addGap(382, 382, 382)))
                                .addContainerGap())
        );
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(headerPanelLayout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(eventTableLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(headerPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(endFaultLabel)
                                        .addComponent(distanceLabel)))
        );

        buttonPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        buttonPanel.setMinimumSize(new Dimension(100, 100));

        // Starts with no rows; populateTable appends them. The four headers fix the column count
        // that the width setup below and EventTableModel's per-column arrays rely on.
        eventTable.setModel(new EventTableModel(
                new Object[][]
                        {

                        },
                new String[]
                        {
                                "Event Type", "Location (m)", "Previous span (dB / dB per km)", "Event Loss (dB)"
                        }
        ));
        eventTable.setMinimumSize(new Dimension(60, 100));
        eventTable.getTableHeader().setReorderingAllowed(false);
        scrollPane.setViewportView(eventTable);
        // With the four headers above this test passes; widths are only preferred values, and
        // non-resizable columns stop the user from dragging them.
        if (eventTable.getColumnModel().getColumnCount() > 0)
        {
            eventTable.getColumnModel().getColumn(0).setResizable(false);
            eventTable.getColumnModel().getColumn(0).setPreferredWidth(50);
            eventTable.getColumnModel().getColumn(1).setResizable(false);
            eventTable.getColumnModel().getColumn(1).setPreferredWidth(50);
            eventTable.getColumnModel().getColumn(2).setResizable(false);
            eventTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            eventTable.getColumnModel().getColumn(3).setResizable(false);
            eventTable.getColumnModel().getColumn(3).setPreferredWidth(50);
        }

        closeButton.setText("Close");
        closeButton.addActionListener(new EventTableCloseListener(this));

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // The scroll pane stretches with the panel, while an elastic gap pushes the Close button
        // to the right edge.
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(buttonPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 771, Short.MAX_VALUE)
                                        .addGroup(GroupLayout.Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(closeButton)))
                                .addContainerGap())
        );
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(buttonPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(closeButton)
                                .addContainerGap())
        );

        GroupLayout rootPanelLayout = new GroupLayout(rootPanel);
        rootPanel.setLayout(rootPanelLayout);
        rootPanelLayout.setHorizontalGroup(
                rootPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(headerPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(buttonPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The header keeps its preferred height and the table panel takes any extra vertical space
        // when the frame grows.
        rootPanelLayout.setVerticalGroup(
                rootPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(rootPanelLayout.createSequentialGroup()
                                .addComponent(headerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(rootPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(rootPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // The first pack sizes the frame from the default label texts, before trace data is filled
        // in.
        pack();

        // For example, subtitle F1 and label T2 give "Event Table For - Fiber: F1 - Trace: T2".
        String labelText = new StringBuilder("Event Table For").append(" - Fiber: ")
                .append(trace.getSubtitle()).append(" - Trace: ")
                .append(trace.getLabel()).toString();
        eventTableLabel.setText(labelText);
        // The double division keeps the fraction, so a length of 12345 becomes "12.345 kms".
        distanceLabel.setText(this.trace.getFibre().getLength() / 1000.0 + " kms");

        populateTable();
        // Packs again so the frame grows to fit the longer header text and the added rows.
        pack();
    }


    /**
     * Appends one row per even index from 2 up to, but not including, the last index; seven events
     * give rows for indices 2 and 4, and fewer than four events give no rows. Each row holds the
     * event's type name, a position, a span and attenuation pair taken from the preceding
     * odd-indexed entry, and the event's own loss, all at the trace's single wavelength.
     */
    private void populateTable()
    {
        // Direction picks both the position shown and the side flag passed to getLossAt: for
        // UserPaths.aEnd the start position is used, otherwise the end position.
        boolean startExtent = this.trace.getDirection() == UserPaths.aEnd;
        Event[] events = this.trace.getEvents();
        final int wavelength = this.trace.getTimeBase().getWavelength();
        DefaultTableModel model = (DefaultTableModel) eventTable.getModel();

        for (int i = 2; i < events.length - 1; i = i + 2)
        {
            Object[] rowData = new Object[4];
            rowData[0] = events[i].getTypeName();

            if (startExtent)
            {
                rowData[1] = events[i].getStartPosition();
            }
            else
            {
                rowData[1] = events[i].getEndPosition();
            }

            if (i == 0)
            {
                rowData[2] = "N/A - N/A";
            }
            else
            {
                // The odd-indexed entry just before this event supplies the span figures.
                Event prevEvent = events[i - 1];
                double attn = prevEvent.getLossAt(wavelength, startExtent);
                // Attenuation times extent is rounded to a whole number, then divided by 1000.0:
                // attn 0.35 and extent 10000 give 3500, then 3.5, shown as "3.5 / 0.35".
                long span = Math.round(attn * prevEvent.getExtent());
                double kmSpan = span / 1000.0;

                rowData[2] = kmSpan + " / " + attn;
            }

            // Uses the same wavelength and side flag as the span column, but applied to the row's own
            // event.
            rowData[3] = events[i].getLossAt(wavelength, startExtent) + " dB";

            // Rows are added in array order, so the table lists events as they appear in the
            // trace.
            model.addRow(rowData);
        }
    }


    @Override
    public final void setVisible(boolean b)
    {
        if (b)
        {
            // Uses the size set by pack, and runs before the super call so the frame appears
            // already in place.
            setLocation(UiUtils.getCenteredPosition(getWidth(), getHeight()));
        }

        super.setVisible(b);
    }


    // Hides the frame; used by the close button's listener.
    static void closeFrame(EventTableFrame frame)
    {
        // Passing false skips the centring branch and does not dispose the frame, so a later show
        // displays the same rows again.
        frame.setVisible(false);
    }
}
