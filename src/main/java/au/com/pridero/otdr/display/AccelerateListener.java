package au.com.pridero.otdr.display;

import au.com.pridero.otdr.belcore.TraceAcquisition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the Set button of AccelerateDialog.
 */
final class AccelerateListener implements ActionListener {
	/** The dialog that owns this listener */
	private AccelerateDialog owner;
	
	/**
	 * Takes the dialog as the argument so that it can access the dialog items
	 * and its member variables
	 * @param owningDialog - the accelerate dialog
	 */
	AccelerateListener(AccelerateDialog owningDialog) {
		owner = owningDialog;
	}

	/**
	 * Sets the accelerate value
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Index 0 to 6 becomes factor 1 to 7, so "Instant" at index 6 gives 7. This depends on the
		// item order in AccelerateDialog.
		int getSelection = owner.factorBox.getSelectedIndex() + 1;
		TraceAcquisition.accelerator = getSelection;
		owner.setVisible(false);
	}
}
