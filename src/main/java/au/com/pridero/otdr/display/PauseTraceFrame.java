package au.com.pridero.otdr.display;

import au.com.pridero.otdr.belcore.TraceAcquisition;
import au.com.pridero.otdr.belcore.UiUtils;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A non-modal, always-on-top frame, so it stays usable above other windows while traces run.
 */
final class PauseTraceFrame extends JFrame {
	private JToggleButton pauseButton;

	/**
	 * Constructor - create and initialise the frame
	 */
	public PauseTraceFrame() {
		// Set sizes and titles
		setAlwaysOnTop (true);
		setTitle("Pause Trace");
		setResizable(false);
		setIconImage(UiUtils.loadIcon());
		
		PauseTraceFrame dialog = this;
		
		// Create a new panel to place components on
		JPanel componentPanel = new JPanel();
		componentPanel.setPreferredSize(new Dimension(325, 75));
		componentPanel.add(new JLabel("Click to pause or resume all traces currently running"));

		// Create the pause button
		pauseButton = new JToggleButton("Pause");
		pauseButton.addActionListener(e -> {
			// A pause is refused when no trace is running: the button springs back unselected and
			// TraceAcquisition is not touched. Resuming is always allowed.
			if (!TraceAcquisition.isRunning() && pauseButton.isSelected()) {
				pauseButton.setSelected(false);
				return;
			}
			if (pauseButton.isSelected()) {
				pauseButton.setText("Resume");
				repaint();
			} else {
				pauseButton.setText("Pause");
				repaint();
			}
			// The selected state passes straight through, so selected means paused.
			TraceAcquisition.setPaused(pauseButton.isSelected());
		});
		componentPanel.add(pauseButton);
			
		// Add the panel
		dialog.add(componentPanel);
		
		// Size the window to fit the contents
		dialog.pack();
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Move the window to the centered position
			this.setLocation(UiUtils.getCenteredPosition(this.getWidth(), this.getHeight()));
		} else {
			// Hiding always resets the button and clears the pause, so closing this frame never
			// leaves traces paused.
			pauseButton.setSelected(false);
			pauseButton.setText("Pause");
			TraceAcquisition.setPaused(false);
		}
		
		super.setVisible(visible);
	}
}
