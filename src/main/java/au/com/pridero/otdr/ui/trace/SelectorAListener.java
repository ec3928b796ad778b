/*
 * Calls refresh on its panel for every action event; MeasurementPanel attaches it to its first
 * trace picker.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectorAListener implements ActionListener {
	
	private MeasurementPanel panel;
	
	SelectorAListener(MeasurementPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		panel.refresh();
	}

}
