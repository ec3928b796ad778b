/*
 * Renders each pulse-width list entry as a centred, bold 18-point Arial label. It reuses the
 * default renderer's label, so selection colours and the focus border still come from the
 * superclass.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

final class PulseWidthCellRenderer extends DefaultListCellRenderer {

	public PulseWidthCellRenderer() {
	}

	public final Component getListCellRendererComponent(JList list,
			Object value, int index, boolean isSelected, boolean cellHasFocus) {

		// The superclass returns itself, which is a JLabel, so the casts below hold.
		Component component = super.getListCellRendererComponent(list, value,
				index, isSelected, cellHasFocus);

		((JLabel) component).setFont(new Font("Arial", Font.BOLD, 18));
		((JLabel) component).setHorizontalTextPosition(SwingConstants.CENTER);
		((JLabel) component).setHorizontalAlignment(SwingConstants.CENTER);

		return component;
	}
}
