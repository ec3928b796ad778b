/*
 * Modal dialog that offers the pulse widths, in nanoseconds, allowed for the stored range and
 * pulse mode, split into a high-resolution list and a long-haul list. Opening it rebuilds both
 * lists from TraceSettings and preselects the stored width. Picking a row in either list updates
 * selectedPulseWidth and clears the other list, so at most one row is selected across both. Done
 * writes selectedPulseWidth back to TraceSettings, Cancel discards it, and both hide the dialog.
 * The owning panel is refreshed after every selection change and button press.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.belcore.UiUtils;

/**
 * This dialog will present the options for pulse widths for a trace.
 * The different combinations of options are determined by the current
 * range and resolution settings.
 */
final class PulseWidthDialog extends JDialog implements ActionListener,
		ListSelectionListener {

	private JList highResList;
	private JList longHaulList;
	/**
	 * Backing arrays for the two lists; valueChanged indexes them with the list's selected index,
	 * so each must be the exact array last passed to setListData.
	 */
	private String[] highResValues;
	private String[] longHaulValues;
	/**
	 * Pulse width in nanoseconds, kept until Done. It is seeded from TraceSettings.getPulseWidth() each
	 * time the dialog opens and replaced by every list selection.
	 */
	private int selectedPulseWidth;

	private TraceControlPanel owner;

	public PulseWidthDialog(TraceControlPanel owner) {
		this.owner = owner;

		this.setTitle("Trace Pulse Width");
		this.setIconImage(UiUtils.loadIcon());
		this.setResizable(false);
		this.setModal(true);
		this.setAlwaysOnTop(true);

		JPanel main = new JPanel(new FlowLayout());
		main.setPreferredSize(new Dimension(310, 300));

		JLabel highResLabel = new JLabel("High Resolution (nS)", JLabel.CENTER);
		highResLabel.setFont(new Font("Arial", Font.BOLD, 14));
		highResLabel.setPreferredSize(new Dimension(150, 20));
		main.add(highResLabel);

		JLabel longHaulLabel = new JLabel("Long Haul (nS)", JLabel.CENTER);
		longHaulLabel.setFont(new Font("Arial", Font.BOLD, 14));
		longHaulLabel.setPreferredSize(new Dimension(150, 20));
		main.add(longHaulLabel);

		highResList = new JList();
		highResList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// valueChanged identifies the source list by this name, so it must stay equal to the
		// string compared there.
		highResList.setName("HighRes");
		highResList.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		highResList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		highResList.setCellRenderer(new PulseWidthCellRenderer());
		highResList.setPreferredSize(new Dimension(150, 235));
		highResList.addListSelectionListener(this);
		main.add(highResList);

		longHaulList = new JList();
		longHaulList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		longHaulList.setName("LongHaul");
		longHaulList.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		longHaulList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		longHaulList.setCellRenderer(new PulseWidthCellRenderer());
		longHaulList.setPreferredSize(new Dimension(150, 235));
		longHaulList.addListSelectionListener(this);
		main.add(longHaulList);

		// A JButton's default action command is its text, and actionPerformed compares against it,
		// so renaming these labels changes the dispatch.
		JButton okButton = new JButton("Done");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);

		main.add(okButton);
		main.add(cancelButton);

		this.add(main);
		this.pack();

		this.setLocation(UiUtils.getCenteredPosition(this.getWidth(),
				this.getHeight()));

		// They start empty; setVisible replaces them before the lists are first shown.
		highResValues = new String[] {};
		longHaulValues = new String[] {};
	}

	public final void setVisible(boolean visible) {
		// Only an opening call rebuilds the lists; hiding goes straight to the superclass.
		if (visible == true) {

			int range = TraceSettings.getRangeMetres();

			// Ranges up to 5000 metres share one table; the others need an exact match. A range
			// matched by no branch, such as 10000, or a pulse mode other than 0, 1 or 2 leaves
			// both arrays as the previous opening set them, or empty on the first opening.
			if (range <= 5000) {

				if (TraceSettings.getPulseMode() == 0) {
					highResValues = new String[] { "5", "10", "20", "50",
							"100", "200", "500", "1000", "2000" };
					longHaulValues = new String[] {};

				} else if (TraceSettings.getPulseMode() == 1) {
					highResValues = new String[] { "20", "50", "100", "200",
							"500", "1000", "2000" };
					longHaulValues = new String[] {};

				} else if (TraceSettings.getPulseMode() == 2) {
					highResValues = new String[] { "20", "50", "100", "200",
							"500", "1000", "2000" };
					longHaulValues = new String[] {};
				}

			} else if (range == 25000) {

				if (TraceSettings.getPulseMode() == 0) {
					highResValues = new String[] { "5", "10", "20", "50",
							"100", "200", "500", "1000", "2000" };
					longHaulValues = new String[] {};

				} else if (TraceSettings.getPulseMode() == 1) {
					highResValues = new String[] { "50", "100", "200", "500",
							"1000", "2000", "5000" };
					longHaulValues = new String[] { "10000" };

				} else if (TraceSettings.getPulseMode() == 2) {
					highResValues = new String[] { "50", "100", "200", "500",
							"1000", "2000", "5000" };
					longHaulValues = new String[] { "10000" };
				}

			} else if (range == 50000) {

				if (TraceSettings.getPulseMode() == 0) {
					highResValues = new String[] { "10", "20", "50", "100",
							"200", "500", "1000", "2000", "5000" };
					longHaulValues = new String[] {};

				} else if (TraceSettings.getPulseMode() == 1) {
					highResValues = new String[] { "50", "100", "200", "500",
							"1000", "2000", "5000" };
					longHaulValues = new String[] { "10000", "20000" };

				} else if (TraceSettings.getPulseMode() == 2) {
					highResValues = new String[] { "200", "500", "1000",
							"2000", "5000" };
					longHaulValues = new String[] { "10000", "20000" };
				}

			} else if (range == 75000) {

				if (TraceSettings.getPulseMode() == 0) {
					highResValues = new String[] { "20", "50", "100", "200",
							"500", "1000", "2000", "5000" };
					longHaulValues = new String[] {};

				} else if (TraceSettings.getPulseMode() == 1) {
					highResValues = new String[] { "100", "200", "500", "1000",
							"2000", "5000" };
					longHaulValues = new String[] { "10000", "20000", "30000" };

				} else if (TraceSettings.getPulseMode() == 2) {
					highResValues = new String[] { "500", "1000", "2000",
							"5000" };
					longHaulValues = new String[] { "10000", "20000", "30000" };
				}

			} else if (range == 125000) {

				if (TraceSettings.getPulseMode() == 0) {
					highResValues = new String[] { "20", "50", "100", "200",
							"500", "1000", "2000", "5000" };
					longHaulValues = new String[] {};

				} else if (TraceSettings.getPulseMode() == 1) {
					highResValues = new String[] { "100", "200", "500", "1000",
							"2000", "5000" };
					longHaulValues = new String[] { "10000", "20000", "30000" };

				} else if (TraceSettings.getPulseMode() == 2) {
					highResValues = new String[] { "500", "1000", "2000",
							"5000" };
					longHaulValues = new String[] { "10000", "20000", "30000" };
				}

			} else if (range == 250000) {

				if (TraceSettings.getPulseMode() == 0) {
					highResValues = new String[] { "50", "100", "200", "500",
							"1000", "2000", "5000" };
					longHaulValues = new String[] { "10000", "20000" };

				} else if (TraceSettings.getPulseMode() == 1) {
					highResValues = new String[] { "200", "500", "1000",
							"2000", "5000" };
					longHaulValues = new String[] { "10000", "20000", "30000" };

				} else if (TraceSettings.getPulseMode() == 2) {
					highResValues = new String[] { "1000", "2000", "5000" };
					longHaulValues = new String[] { "10000", "20000", "30000" };
				}

			} else if (range == 300000) {

				if (TraceSettings.getPulseMode() == 0) {
					highResValues = new String[] { "50", "100", "200", "500",
							"1000", "2000", "5000" };
					longHaulValues = new String[] { "10000", "20000" };

				} else if (TraceSettings.getPulseMode() == 1) {
					highResValues = new String[] { "200", "500", "1000",
							"2000", "5000" };
					longHaulValues = new String[] { "10000", "20000", "30000" };

				} else if (TraceSettings.getPulseMode() == 2) {
					highResValues = new String[] { "1000", "2000", "5000" };
					longHaulValues = new String[] { "10000", "20000", "30000" };
				}

			}

			// setListData replaces the model, which clears any selection; the resulting
			// valueChanged calls see index -1 and are ignored by the >= 0 guards.
			highResList.setListData(highResValues);
			longHaulList.setListData(longHaulValues);
			// Seeds the pending width, so pressing Done without a click writes the stored width
			// back; the preselection below may overwrite it through valueChanged.
			selectedPulseWidth = TraceSettings.getPulseWidth();

			// The list entries are bare numbers, so a stored width of 500 becomes "500" to match
			// one row.
			String pwValue = "" + TraceSettings.snapshot().getPulseWidth();

			// The high-resolution and long-haul tables never share a value, so the width matches
			// at most one list; selecting it fires valueChanged, which clears the other list.
			highResList.setSelectedValue(pwValue, true);
			longHaulList.setSelectedValue(pwValue, true);
		}
		// The dialog is modal, so showing it blocks here until Done or Cancel hides it.
		super.setVisible(visible);
	}

	public final void actionPerformed(ActionEvent e) {

		// Done button pressed - store the selected pulse width
		if (e.getActionCommand().equals("Done")) {
			// If nothing was picked, this is the width read when the dialog opened.
			TraceSettings.setPulseWidth(selectedPulseWidth);
			this.setVisible(false);

		} else if (e.getActionCommand().equals("Cancel")) {
			this.setVisible(false);
		}
		// Runs for Done and Cancel alike, after the dialog has been hidden.
		owner.refresh();
	}

	public final void valueChanged(ListSelectionEvent e) {

		JList source = (JList) e.getSource();

		if (source.getName().equals("HighRes")) {
			// Index -1 arrives when a list is cleared, either by setListData or by the
			// clearSelection in the other branch. It is ignored, so those events neither parse a
			// value nor clear the other list in turn.
			if (highResList.getSelectedIndex() >= 0) {
				// parseInt turns the selected entry, for example "2000", into the width 2000.
				selectedPulseWidth = Integer.parseInt(highResValues[highResList
						.getSelectedIndex()].replace(" nM", ""));
				// Clearing the other list fires its own valueChanged with index -1, which the
				// guard ignores.
				longHaulList.clearSelection();
			}
		} else if (source.getName().equals("LongHaul")) {
			if (longHaulList.getSelectedIndex() >= 0) {
				selectedPulseWidth = Integer.parseInt(longHaulValues[longHaulList
						.getSelectedIndex()].replace(" nM", ""));
				highResList.clearSelection();
			}
		}
		// Called on every selection event, including those fired while the dialog opens.
		owner.refresh();

	}
}
