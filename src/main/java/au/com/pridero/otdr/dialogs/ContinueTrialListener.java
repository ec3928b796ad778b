/*
 * Dismisses the license notice by hiding it. The trial carries on, and this call does not dispose
 * the dialog object.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContinueTrialListener implements ActionListener
{
    private LicenseNotificationDialog dialog;

    ContinueTrialListener(final LicenseNotificationDialog dialog)
    {
    	this.dialog = dialog;
    }

	@Override
	public final void actionPerformed(final ActionEvent evt)
    {
		dialog.setVisible(false);
    }
}
