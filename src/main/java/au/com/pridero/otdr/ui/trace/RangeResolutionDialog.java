/*
 * Modal dialog for choosing the trace range from a fixed list of kilometre values and the pulse
 * mode from three radio buttons, which map fine, medium and coarse to modes 0, 1 and 2. Each
 * setVisible call reselects the stored range and mode from TraceSettings. Done writes the chosen
 * range in metres and the mode, then clamps the stored pulse width to bounds set per range and
 * mode and stores it. Cancel only hides the dialog, and the owning panel is refreshed after every
 * action.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.belcore.UiUtils;

/**
 * Allows the user to change the range and the resolution
 * used when running a trace.
 */
final class RangeResolutionDialog extends JDialog implements ActionListener {

	private JList rangeList;
	private String[] rangeValues;
	/**
	 * Keeps at most one of the three mode buttons selected.
	 */
	private ButtonGroup resolutionGroup = new ButtonGroup();
	private JRadioButton fineButton;
	private JRadioButton mediumButton;
	private JRadioButton coarseButton;

	private TraceControlPanel owner;

	public RangeResolutionDialog(TraceControlPanel owner) {

		this.owner = owner;

		this.setTitle("Range / Resolution Setting");
		this.setIconImage(UiUtils.loadIcon());
		this.setResizable(false);
		this.setModal(true);
		this.setAlwaysOnTop(true);

		JPanel main = new JPanel(new GridBagLayout());
		main.setPreferredSize(new Dimension(350, 350));

		JLabel rangeLabel = new JLabel("Range", JLabel.CENTER);
		rangeLabel.setPreferredSize(new Dimension(140, 20));
		rangeLabel.setFont(new Font("Arial", Font.BOLD, 16));

		JLabel resolutionLabel = new JLabel("Resolution", JLabel.CENTER);
		resolutionLabel.setFont(new Font("Arial", Font.BOLD, 16));
		resolutionLabel.setPreferredSize(new Dimension(190, 20));

		// Entries must keep the "<n> Kms" form: setVisible builds that text to preselect a row,
		// and Done strips " Kms" to parse it.
		rangeValues = new String[] { "1 Kms", "2 Kms", "5 Kms", "25 Kms",
				"50 Kms", "75 Kms", "125 Kms", "250 Kms", "300 Kms" };

		rangeList = new JList(rangeValues);
		rangeList.setPreferredSize(new Dimension(140, 280));
		rangeList.setCellRenderer(new RangeCellRenderer());
		rangeList.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		fineButton = new JRadioButton("Fine: 0.125M - 2.0M");
		fineButton.setPreferredSize(new Dimension(190, 20));
		fineButton.setFont(new Font("Arial", Font.PLAIN, 16));
		// The radio buttons also report here. Their action commands are their labels, which match
		// neither branch, so a click only refreshes the owner and the settings wait for Done.
		fineButton.addActionListener(this);

		mediumButton = new JRadioButton("Medium: 0.5M - 4.0M");
		mediumButton.setPreferredSize(new Dimension(190, 20));
		mediumButton.setFont(new Font("Arial", Font.PLAIN, 16));
		mediumButton.addActionListener(this);

		coarseButton = new JRadioButton("Course: 2.0M - 16.0M");
		coarseButton.setPreferredSize(new Dimension(190, 20));
		coarseButton.setFont(new Font("Arial", Font.PLAIN, 16));
		coarseButton.addActionListener(this);
		resolutionGroup.add(fineButton);
		resolutionGroup.add(mediumButton);
		resolutionGroup.add(coarseButton);

		JButton okButton = new JButton("Done");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);

		// Sets the initial mode; setVisible repeats this on each call, so a mode outside 0 to 2
		// keeps whichever button was last selected.
		if (TraceSettings.getPulseMode() == 0) {
			fineButton.setSelected(true);
		}
		if (TraceSettings.getPulseMode() == 1) {
			mediumButton.setSelected(true);
		}
		if (TraceSettings.getPulseMode() == 2) {
			coarseButton.setSelected(true);
		}

		// The range list sits in column 0 and spans rows 1 to 5, beside the resolution column; the
		// empty labels with weighty 50 absorb spare height above and below the buttons.
		main.add(rangeLabel, gridConstraints(0, 0, 1, 0.0));
		main.add(resolutionLabel, gridConstraints(1, 0, 1, 0.0));
		main.add(rangeList, gridConstraints(0, 1, 5, 0.0));
		main.add(new JLabel(), gridConstraints(1, 1, 1, 50.0));
		main.add(fineButton, gridConstraints(1, 2, 1, 0.0));
		main.add(mediumButton, gridConstraints(1, 3, 1, 0.0));
		main.add(coarseButton, gridConstraints(1, 4, 1, 0.0));
		main.add(new JLabel(), gridConstraints(1, 5, 1, 50.0));
		main.add(okButton, gridConstraints(0, 6, 1, 100.0));
		main.add(cancelButton, gridConstraints(1, 6, 1, 100.0));

		this.add(main);
		this.pack();

		this.setLocation(UiUtils.getCenteredPosition(this.getWidth(),
				this.getHeight()));
	}

	public final void setVisible(boolean visible) {

		// Runs on hiding too, resetting the selection to the stored values.
		int range = TraceSettings.getRangeMetres();

		// Integer division gives whole kilometres, so 25000 gives "25 Kms"; a value that matches
		// no entry leaves no row selected.
		range = range / 1000;

		String rangeValue = range + " Kms";

		rangeList.setSelectedValue(rangeValue, true);

		if (TraceSettings.getPulseMode() == 0) {
			fineButton.setSelected(true);
		}
		if (TraceSettings.getPulseMode() == 1) {
			mediumButton.setSelected(true);
		}
		if (TraceSettings.getPulseMode() == 2) {
			coarseButton.setSelected(true);
		}

		super.setVisible(visible);
	}

	public final void actionPerformed(ActionEvent e) {
		// With no range row selected, getSelectedIndex returns -1 and Done keeps the stored range.
		if (e.getActionCommand().equals("Done")) {

			// Store the selected range
			if (rangeList.getSelectedIndex() >= 0) {
				// Stored in metres: "125 Kms" gives 125 * 1000 = 125000.
				TraceSettings
					.setRangeMetres(Integer.parseInt(rangeValues[rangeList
							.getSelectedIndex()].replace(" Kms", "")) * 1000);
			}

			// The mode comes from whichever button is selected; if none is, the stored mode stays.
			if (fineButton.isSelected()) {
				TraceSettings.setPulseMode(0);
			}
			if (mediumButton.isSelected()) {
				TraceSettings.setPulseMode(1);
			}
			if (coarseButton.isSelected()) {
				TraceSettings.setPulseMode(2);
			}

			// Keep the pulse width within the limits of the new range and resolution
			int range = TraceSettings.getRangeMetres();
			// Bounds apply to the range and mode just stored. For example, range 50000 with mode 2
			// raises a width of 100 to 200, and range 25000 with mode 0 lowers a width of 5000 to
			// 2000.
			int pw = TraceSettings.getPulseWidth();
			int pulseMode = TraceSettings.getPulseMode();

			// Ranges up to 5000 metres cap the width at 2000 with no lower bound; a range that
			// matches no branch leaves the width unchanged.
			if (range <= 5000) {
				if (pw > 2000) {
					pw = 2000;
				}
			} else if (range == 25000) {
				if (pulseMode == 0) {
					if (pw > 2000) {
						pw = 2000;
					}
				} else {
					// Every mode other than 0 shares the bounds of 50 to 10000 here.
					if (pw < 50) {
						pw = 50;
					}
					if (pw > 10000) {
						pw = 10000;
					}
				}
			} else if (range == 50000) {
				if (pulseMode == 0) {
					if (pw < 10) {
						pw = 10;
					}
					if (pw > 5000) {
						pw = 5000;
					}
				} else if (pulseMode == 1) {
					if (pw < 50) {
						pw = 50;
					}
					if (pw > 20000) {
						pw = 20000;
					}
				} else if (pulseMode == 2) {
					if (pw < 200) {
						pw = 200;
					}
					if (pw > 20000) {
						pw = 20000;
					}
				}
			} else if (range == 75000) {
				if (pulseMode == 0) {
					if (pw < 20) {
						pw = 20;
					}

					if (pw > 5000) {
						pw = 5000;
					}
				} else if (pulseMode == 1) {
					if (pw < 100) {
						pw = 100;
					}

				} else if (pulseMode == 2) {
					if (pw < 500) {
						pw = 500;
					}
				}
			} else if (range == 125000) {
				if (pulseMode == 0) {
					if (pw < 20) {
						pw = 20;
					}

					if (pw > 5000) {
						pw = 5000;
					}
				} else if (pulseMode == 1) {
					if (pw < 100) {
						pw = 100;
					}

				} else if (pulseMode == 2) {
					if (pw < 500) {
						pw = 500;
					}
				}
			} else if (range == 250000) {
				if (pulseMode == 0) {
					if (pw < 50) {
						pw = 50;
					}

					if (pw > 20000) {
						pw = 5000;
					}
				} else if (pulseMode == 1) {
					if (pw < 200) {
						pw = 200;
					}

				} else if (pulseMode == 2) {
					if (pw < 1000) {
						pw = 1000;
					}
				}
			} else if (range == 300000) {
				if (pulseMode == 0) {
					if (pw < 50) {
						pw = 50;
					}

					if (pw > 20000) {
						pw = 5000;
					}
				} else if (pulseMode == 1) {
					if (pw < 200) {
						pw = 200;
					}

				} else if (pulseMode == 2) {
					if (pw < 1000) {
						pw = 1000;
					}
				}
			}
			// Written back even when it is unchanged.
			TraceSettings.setPulseWidth(pw);
			owner.refresh();
			this.setVisible(false);

			// Cancel button pressed - don't change anything
		} else if (e.getActionCommand().equals("Cancel")) {
			this.setVisible(false);
		}
		// Runs after Done and Cancel alike, and after radio-button clicks.
		owner.refresh();
	}

	/**
	 * Builds constraints for a one-column cell at (x, y) spanning spanH rows. Weight goes to
	 * weighty only, and NORTH with NONE keeps each component at its preferred size at the top of
	 * its cell.
	 */
	private static GridBagConstraints gridConstraints(int x, int y, int spanH,
			double weight) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = 1;
		constraints.gridheight = spanH;
		constraints.weightx = 0.0;
		constraints.weighty = weight;
		constraints.ipadx = 5;
		constraints.ipady = 5;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.NONE;
		return constraints;
	}
}
