/*
 * Asks for confirmation before quitting when the frame's close box is used. If a trace acquisition
 * is running, a second dialog asks whether to cancel it. The process ends only after Yes to every
 * dialog shown; any other answer leaves the window open.
 */
package au.com.pridero.otdr.display;

import au.com.pridero.otdr.belcore.TraceAcquisition;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

final class WindowClosingListener extends WindowAdapter {

	private MainFrame frame;
	
    /**
     * Create a new instance of the listener
     * @param f the frame whose closing is confirmed
     */
    WindowClosingListener(final MainFrame f) {
		super();
		this.frame = f;
	}
        
    @Override
	public void windowClosing(WindowEvent evt) {
        // Dismissing the dialog without choosing counts as No, because only YES_OPTION goes on.
        if (JOptionPane.showConfirmDialog(frame, "Did you intend to "
				+ "Shut Down?", "Quit?", JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {
            if (TraceAcquisition.isRunning()) {
    			final String message = "<html><body><tr><td>There is an "
    					+ "active trace currently being taken."
    					+ "Click Yes to close the application and save the "
    					+ "trace as it currently is. Click No to return "
    					+ "to the test without closing</td></tr></body></html>";
    			final JLabel l = new JLabel(message);
    			l.setPreferredSize(new Dimension(250, 100));
                if (JOptionPane.showConfirmDialog(frame, l, "Active Trace "
    					+ "In Progress", JOptionPane.YES_NO_OPTION,
    					JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
                	return;
                }
                // The running acquisition is cancelled before the process exits.
                TraceAcquisition.cancel();
            }
            System.exit(0);
        }
    }
}
