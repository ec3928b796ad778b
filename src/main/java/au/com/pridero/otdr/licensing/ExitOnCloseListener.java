/*
 * Ends the whole process with status 0 when the watched window is closed.
 */
package au.com.pridero.otdr.licensing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitOnCloseListener extends WindowAdapter
{
	@Override
	public final void windowClosing(WindowEvent e)
	{
		System.exit(0);
	}
}
