/*
 * Modal dialog listing four wavelengths in nanometres. Each setVisible call preselects the stored
 * wavelength. Its Done and Cancel buttons are handled by separate listener objects that are given
 * this dialog.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;

import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.belcore.UiUtils;

final class WavelengthDialog extends JDialog {

	JList wavelengthList;
	String[] wavelengths;
	final TraceControlPanel owner;

	public WavelengthDialog(TraceControlPanel owner) {

		this.owner = owner;
		this.setTitle("Wavelength");
		this.setIconImage(UiUtils.loadIcon());
		this.setResizable(false);
		this.setModal(true);
		this.setAlwaysOnTop(true);

		JPanel main = new JPanel(new FlowLayout());
		main.setPreferredSize(new Dimension(150, 155));
		main.setLayout(new FlowLayout(FlowLayout.CENTER));

		// setVisible matches rows by the text "<wavelength> nM", so entries must keep that form.
		wavelengths = new String[] { "1310 nM", "1490 nM", "1550 nM",
				"1625 nM" };
		wavelengthList = new JList(wavelengths);
		wavelengthList.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		wavelengthList.setPreferredSize(new Dimension(140, 110));
		wavelengthList.setCellRenderer(new WavelengthCellRenderer());
		main.add(wavelengthList);

		JButton okButton = new JButton("Done");
		okButton.addActionListener(new WavelengthOkListener(this));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new WavelengthCancelListener(this));

		main.add(okButton);
		main.add(cancelButton);

		this.add(main);
		this.pack();
		this.setLocation(UiUtils.getCenteredPosition(this.getWidth(),
				this.getHeight()));
	}

	public final void setVisible(boolean visible) {

		// For example, a stored 1550 becomes "1550 nM"; a wavelength that is not in the list
		// leaves no row selected.
		String value = TraceSettings.getWavelength() + " nM";
		wavelengthList.setSelectedValue(value, true);
		// The dialog is modal, so showing it blocks here until it is hidden.
		super.setVisible(visible);
	}
}
