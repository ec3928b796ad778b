package au.com.pridero.otdr.ui.trace;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * This class will paint a cell corresponding to a value for the range control.
 * This will allow the user to choose range values.
 */
final class RangeCellRenderer extends DefaultListCellRenderer {

	public RangeCellRenderer() {
	}

	public final Component getListCellRendererComponent(JList list,
			Object value, int index, boolean isSelected, boolean cellHasFocus) {

		// DefaultListCellRenderer returns itself as a JLabel, which makes the casts valid. The
		// font is set on every call because one label paints every row of the list.
		Component component = super.getListCellRendererComponent(list, value,
				index, isSelected, cellHasFocus);

		// Format the size of the font and text position
		((JLabel) component).setFont(new Font("Arial", Font.BOLD, 18));
		((JLabel) component).setHorizontalTextPosition(SwingConstants.CENTER);
		((JLabel) component).setHorizontalAlignment(SwingConstants.CENTER);

		return component;
	}
}
