/*
 * Copies the current global pulse width, averaging time and refractive index into the selected
 * trace's time base, writes the trace out, then hides the dialog. If any of these steps throws, an
 * error message is shown and the dialog stays open.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.errorreport.TraceExporter;

/**
 *Persists the trace settings and closes the dialog.
 *
 */
final class SaveAndCloseListener implements ActionListener
{
	private TraceAdjustDialog dialog;
	
	SaveAndCloseListener(TraceAdjustDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if(dialog.owner.selectedTrace != null)
		{
			try
			{
				//Copy the global settings into the trace's settings
				dialog.settings.setPulseWidth(TraceSettings.getPulseWidth());
				dialog.settings.setDurationSeconds(TraceSettings.getAverageTime());
				dialog.settings.setRefractiveIndex(TraceSettings.getIndexOfRefraction());
				TraceExporter.writeTrace(dialog.owner.selectedTrace);
				// Hiding runs the dialog's restore path, which puts the earlier global settings
				// back, so the copy above must happen first.
				dialog.setVisible(false);
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(null,  
						"Saving the trace caused an unknown exception. "
						+ "The process was aborted.",  
						"Trace Error", 
						JOptionPane.ERROR_MESSAGE); 
			}
		}
	}
}
