/*
 * Draws each wavelength list entry as large, bold, centred text on top of the default list
 * renderer.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

final class WavelengthCellRenderer extends DefaultListCellRenderer
{
	@Override
	public final Component getListCellRendererComponent(	JList list, Object value, int index, boolean isSelected,
															boolean cellHasFocus)
	{
		// Runs first so the inherited label takes the entry's text and selection colours before
		// its font and alignment are overridden.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		setFont(new Font("Arial", Font.BOLD, 18));
		setHorizontalTextPosition(JLabel.CENTER);
		setHorizontalAlignment(JLabel.CENTER);

		return this;
	}
}
