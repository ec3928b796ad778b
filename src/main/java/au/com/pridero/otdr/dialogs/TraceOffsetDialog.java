/*
 * Presents a modal dialog that shifts the vertical offset of a fixed array of traces up or down by
 * a step chosen in a spinner. The adjust listeners read the spinner and call shiftTraces with a
 * positive or negative step, the reset listener zeroes offsets with the same trace filter, and the
 * close listener just hides the dialog. Every change repaints the shared TraceViewport panel so
 * the plot follows at once. The traces array and the widgets the listeners need are
 * package-private and shared with those listeners.
 */
package au.com.pridero.otdr.dialogs;

import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.trace.Trace;

import java.awt.Dialog;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public final class TraceOffsetDialog extends JDialog
{
	private JButton adjustDownButton;
	private JButton adjustUpButton;
	private JButton closeButton;
	private JButton resetButton;
	JCheckBox onlyVisibleBox;
	private JLabel titleLabel;
	private JLabel descriptionLabel;
	private JPanel contentPanel;
	JSpinner stepSpinner;
	/**
	 * Fixed at construction; shiftTraces and ResetOffsetListener iterate it directly, so a null
	 * array fails on the first button press.
	 */
	final Trace[] traces;

	public TraceOffsetDialog(Trace[] traces)
	{
		this.traces = traces;
		// The traces field is assigned before the listeners are created, so they all see the same
		// array.
		initComponents();
	}

	private void initComponents()
	{
		contentPanel = new JPanel();
		titleLabel = new JLabel();
		descriptionLabel = new JLabel();
		closeButton = new JButton();
		adjustDownButton = new JButton();
		stepSpinner = new JSpinner();
		adjustUpButton = new JButton();
		onlyVisibleBox = new JCheckBox();
		resetButton = new JButton();

		// The window close box disposes the dialog, while the Close button only hides it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Trace dB Offset");
		setIconImage(UiUtils.loadIcon());
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setResizable(false);

		titleLabel.setFont(new Font("Tahoma", 1, 12));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setText("Adjust Trace dB Offset");

		descriptionLabel.setText("Select the step size and adjust up or down.");

		closeButton.setText("Close");
		closeButton.addActionListener(new OffsetCloseListener(this));

		adjustDownButton.setText("<< Adjust Down");
		adjustDownButton.addActionListener(new AdjustDownListener(this));

		// Initial 1, min 1, max 5, step 1, all int, so the value is an Integer and each press
		// moves offsets by 1 to 5; the listeners' Integer cast depends on this.
		stepSpinner.setModel(new SpinnerNumberModel(1, 1, 5, 1));

		adjustUpButton.setText("Adjust Up >>");
		adjustUpButton.addActionListener(new AdjustUpListener(this));

		// Starts checked, so by default only displayed, unselected traces move.
		onlyVisibleBox.setSelected(true);
		onlyVisibleBox.setText("Only Shift Visible Traces");

		resetButton.setText("Reset to Offset Zero");
		resetButton.addActionListener(new ResetOffsetListener(this));

		GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
		contentPanel.setLayout(contentPanelLayout);
		contentPanelLayout.setHorizontalGroup(
			contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(contentPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addComponent(titleLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(descriptionLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(GroupLayout.Alignment.LEADING, contentPanelLayout.createSequentialGroup()
						.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
							.addGroup(contentPanelLayout.createSequentialGroup()
								.addComponent(adjustDownButton, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(stepSpinner, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
							.addComponent(resetButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(adjustUpButton, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
							.addComponent(closeButton, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)))
					.addComponent(onlyVisibleBox, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		contentPanelLayout.setVerticalGroup(
			contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(contentPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(titleLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(descriptionLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(adjustDownButton)
					.addComponent(stepSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(adjustUpButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(onlyVisibleBox)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(closeButton)
					.addComponent(resetButton))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		);

		pack();
	}

	@Override
	public final void setVisible(boolean visible)
	{
		if (visible)
		{
			// A null argument centres the dialog on the screen each time it is shown.
			setLocationRelativeTo(null);
		}
		super.setVisible(visible);
	}

	/**
	 * Adds stepSize to each chosen trace's current offset, so repeated presses accumulate: an
	 * offset of 2 shifted by -3 becomes -1. Offsets are not clamped here.
	 */
	final void shiftTraces(int stepSize)
	{
		boolean onlyVisible = onlyVisibleBox.isSelected();

		for (Trace selectedTrace : traces)
		{
			// Checked box: the trace must be displayed and not selected. Unchecked box: every
			// trace qualifies regardless of display or selection.
			if ((selectedTrace.isSelected() == false && onlyVisible && selectedTrace.isDisplayed())
				|| (onlyVisible == false))
			{
				selectedTrace.setVerticalOffset(selectedTrace.getVerticalOffset() + stepSize);
			}
		}

		// Offsets are applied to all chosen traces first, so the plot is redrawn once per press.
		TraceViewport.getPanel().repaint();
	}
}
