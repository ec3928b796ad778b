/*
 * Handles Continue Trial on the EULA. It asks for confirmation and hides the EULA only on Yes,
 * leaving the acceptance flag untouched so the form stays hidden.
 */
package au.com.pridero.otdr.licensing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

final class EulaDeclineListener implements ActionListener
{
	private JDialog eulaDialog;

	EulaDeclineListener(JDialog eulaDialog)
	{
		this.eulaDialog = eulaDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		int confirm = JOptionPane.showConfirmDialog(null,
				"Do you want to exit without registering your license?", "Exit?",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

		// No, Cancel or closing the question all keep the EULA open.
		if (confirm == JOptionPane.YES_OPTION)
		{
			eulaDialog.setVisible(false);
		}
	}

}
