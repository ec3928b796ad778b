/*
 * Side panel of seven stacked buttons: one starts or stops an acquisition, and six open dialogs
 * for wavelength, range and resolution, pulse width, averaging time, IOR and backscatter. Each
 * button gets a listener built with this panel, and each static show method opens a new dialog
 * built around it. refresh copies the global trace settings into the button captions and disables
 * the six parameter buttons while an acquisition runs. toggleTest keeps the start caption and the
 * enabled state in step when it starts or cancels an acquisition.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import au.com.pridero.otdr.belcore.TraceAcquisition;
import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;

/**
 *
 * A control panel that allows the starting and stopping of traces and adjustments
 * of trace paramaters such as time, range, IOR and Pulse Width
 */
public final class TraceControlPanel extends JPanel
{
	/**
	 * The six parameter buttons are enabled and disabled together by setButtonsEnabled, and
	 * refresh rewrites their captions.
	 */
	private JButton backscatterButton;
	private JButton iorButton;
	private JButton pulseWidthButton;
	private JButton resolutionButton;
	private JButton timeButton;
	private JButton wavelengthButton;

	/**
	 * The start/stop button's caption is switched between Start Test and Stop Test by refresh and
	 * toggleTest.
	 */
	JButton startButton;

	/**
	 * Creates new form TraceControlPanel
	 */ 
	public TraceControlPanel()
	{
		
		startButton = new JButton();
		wavelengthButton = new JButton();
		resolutionButton = new JButton();
		pulseWidthButton = new JButton();
		timeButton = new JButton();
		iorButton = new JButton();
		backscatterButton = new JButton();

		// Minimum, maximum and preferred sizes are all 100 by 450, which fixes the panel's size in
		// layouts that respect them.
		setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		setMaximumSize(new Dimension(100, 450));
		setMinimumSize(new Dimension(100, 450));
		setPreferredSize(new Dimension(100, 450));

		// Each icon path must exist on the classpath, because a null URL from getResource is not
		// accepted by ImageIcon.
		startButton.setIcon(new ImageIcon(getClass().getResource("/au/com/pridero/otdr/gui/images/TestIcon.gif")));
		startButton.setText("Start Test");
		startButton.setHorizontalTextPosition(SwingConstants.CENTER);
		startButton.setIconTextGap(1);
		startButton.setMargin(new Insets(0, 0, 0, 0));
		startButton.setMaximumSize(new Dimension(100, 60));
		startButton.setMinimumSize(new Dimension(100, 60));
		startButton.setPreferredSize(new Dimension(100, 60));
		startButton.setVerticalTextPosition(SwingConstants.BOTTOM);

		startButton.addActionListener(new StartTestListener(this));

		wavelengthButton.setIcon(new ImageIcon(getClass().getResource("/au/com/pridero/otdr/gui/images/WV.gif")));
		// The captions set in the constructor are replaced by refresh with values from
		// TraceSettings.
		wavelengthButton.setText("1310 nm");
		wavelengthButton.setHorizontalTextPosition(SwingConstants.CENTER);
		wavelengthButton.setMargin(new Insets(0, 0, 0, 0));
		wavelengthButton.setMaximumSize(new Dimension(100, 60));
		wavelengthButton.setMinimumSize(new Dimension(100, 60));
		wavelengthButton.setPreferredSize(new Dimension(100, 60));
		wavelengthButton.setVerticalTextPosition(SwingConstants.BOTTOM);

		wavelengthButton.addActionListener(new WavelengthButtonListener(this));

		resolutionButton.setIcon(new ImageIcon(getClass().getResource("/au/com/pridero/otdr/gui/images/RR.gif")));
		resolutionButton.setText("125km/0.5m");
		resolutionButton.setHorizontalTextPosition(SwingConstants.CENTER);
		resolutionButton.setMargin(new Insets(0, 0, 0, 0));
		resolutionButton.setMaximumSize(new Dimension(100, 60));
		resolutionButton.setMinimumSize(new Dimension(100, 60));
		resolutionButton.setPreferredSize(new Dimension(100, 60));
		resolutionButton.setVerticalTextPosition(SwingConstants.BOTTOM);

		resolutionButton.addActionListener(new ResolutionButtonListener(this));

		pulseWidthButton.setIcon(new ImageIcon(getClass().getResource("/au/com/pridero/otdr/gui/images/PW.gif")));
		pulseWidthButton.setText("500 ns");
		pulseWidthButton.setHorizontalTextPosition(SwingConstants.CENTER);
		pulseWidthButton.setMargin(new Insets(0, 0, 0, 0));
		pulseWidthButton.setMaximumSize(new Dimension(100, 60));
		pulseWidthButton.setMinimumSize(new Dimension(100, 60));
		pulseWidthButton.setPreferredSize(new Dimension(100, 60));
		pulseWidthButton.setVerticalTextPosition(SwingConstants.BOTTOM);

		pulseWidthButton.addActionListener(new PulseWidthButtonListener(this));

		timeButton.setIcon(new ImageIcon(getClass().getResource("/au/com/pridero/otdr/gui/images/Time.gif")));
		timeButton.setText("00:00:30");
		timeButton.setHorizontalTextPosition(SwingConstants.CENTER);
		timeButton.setMargin(new Insets(0, 0, 0, 0));
		timeButton.setMaximumSize(new Dimension(100, 60));
		timeButton.setMinimumSize(new Dimension(100, 60));
		timeButton.setPreferredSize(new Dimension(100, 60));
		timeButton.setVerticalTextPosition(SwingConstants.BOTTOM);

		timeButton.addActionListener(new TimeButtonListener(this));

		// The IOR and backscatter buttons have no icon and show an HTML caption with a bold title
		// above the value.
		iorButton.setText("<html><body><tr><td align='center' font-color=\"red\"><strong>IOR</strong><br />1.475</td></tr></body></html>");
		iorButton.setHorizontalTextPosition(SwingConstants.CENTER);
		iorButton.setMargin(new Insets(0, 0, 0, 0));
		iorButton.setMaximumSize(new Dimension(100, 60));
		iorButton.setMinimumSize(new Dimension(100, 60));
		iorButton.setPreferredSize(new Dimension(100, 60));
		iorButton.setVerticalTextPosition(SwingConstants.BOTTOM);

		iorButton.addActionListener(new IorButtonListener(this));

		backscatterButton.setText("<html><body><tr><td align='center' font-color=\"red\"><strong>Backscatter</strong><br />80.0</td></tr></body></html>");
		backscatterButton.setHorizontalTextPosition(SwingConstants.CENTER);
		backscatterButton.setMargin(new Insets(0, 0, 0, 0));
		backscatterButton.setMaximumSize(new Dimension(100, 60));
		backscatterButton.setMinimumSize(new Dimension(100, 60));
		backscatterButton.setPreferredSize(new Dimension(100, 60));
		backscatterButton.setVerticalTextPosition(SwingConstants.BOTTOM);

		backscatterButton.addActionListener(new BackscatterButtonListener(this));

		// Horizontally, every button sits in one parallel group. The six parameter buttons stretch
		// to the panel width, while the start button keeps its preferred width.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(wavelengthButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(resolutionButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			    .addComponent(pulseWidthButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(timeButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			    .addComponent(iorButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			    .addComponent(backscatterButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			    .addComponent(startButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		);
		// Vertically, the buttons stack start, wavelength, resolution, pulse width, time, IOR and
		// backscatter, with 2 pixel gaps and a trailing gap of at least 16. Seven buttons of 60,
		// six gaps of 2 and the 16 add up to 448 pixels against the panel's 450.
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addComponent(startButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addGap(2, 2, 2)
					.addComponent(wavelengthButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addGap(2, 2, 2)
					.addComponent(resolutionButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addGap(2, 2, 2)
					.addComponent(pulseWidthButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addGap(2, 2, 2)
					.addComponent(timeButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addGap(2, 2, 2)
					.addComponent(iorButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addGap(2, 2, 2)
					.addComponent(backscatterButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addContainerGap(16, Short.MAX_VALUE))
		);
	}

	/**
	 * Update the parameter labels and set whether the controls are active. 
	 *Called just before this panel is displayed.
	 */
	public final void refresh()
	{
		// While an acquisition runs, the caption offers Stop and the parameter buttons are
		// disabled, so no settings dialog can be opened mid-trace.
		if(TraceAcquisition.isRunning())
		{
			startButton.setText("Stop Test");
			setButtonsEnabled(false);
		}
		else
		{
			startButton.setText("Start Test");
			setButtonsEnabled(true);
		}
		// Captions come from the global TraceSettings rather than from any trace, so they show
		// whatever is applied globally at the time, including settings a trace adjust dialog has
		// applied while it is shown.
		wavelengthButton.setText(TraceSettings.getWavelength() + " nm");
		// The range in metres is divided by 1000 for the kilometre figure.
		resolutionButton.setText(TraceSettings.getRangeMetres() / 1000 + "Km/" + TraceSettings.getResolution() +"m");
		pulseWidthButton.setText(TraceSettings.getPulseWidth() + " nS");
		String iorText = "<html><body><tr><td align='center' font-color=\"red\"><strong>IOR</strong><br />" + TraceSettings.getIndexOfRefraction() + "</td></tr></body></html>";
		iorButton.setText(iorText);
		String backScatterText = "<html><body><tr><td align='center' font-color=\"red\"><strong>Backscatter</strong><br />" + TraceSettings.getBackscatterLimit() + "</td></tr></body></html>";
		backscatterButton.setText(backScatterText);
		// The average time is split into minutes and seconds, each padded to two digits, e.g. 95
		// gives 1 and 35, shown as 00:01:35. The hour field is always 00, so minutes are not
		// capped at 59.
		String minText = TraceSettings.getAverageTime() / 60 + "";
		if (minText.length() < 2) {
			minText = "0" + minText;
		}
		String secText = (TraceSettings.getAverageTime() % 60) + "";
		if (secText.length() < 2) {
			secText = "0" + secText;
		}
		String timeText = "00:" + minText + ":" + secText;
		timeButton.setText(timeText);
		repaint();
	}

	/**
	 * Enable or disable panel elements
	 * @param enabled Indicated whether ui controls are to be enabled.
	 */
	final void setButtonsEnabled(boolean enabled)
	{
		// The start button is left out, so it stays usable to stop a running acquisition.
		backscatterButton.setEnabled(enabled);
		iorButton.setEnabled(enabled);
		pulseWidthButton.setEnabled(enabled);
		resolutionButton.setEnabled(enabled);
		timeButton.setEnabled(enabled);
		wavelengthButton.setEnabled(enabled);
	}

	/**
	 * Starts a new trace, or stops the running one. A virtual fibre must be connected.
	 */
	static void toggleTest(TraceControlPanel panel)
	{
		// With no fibre connected, a warning is shown and neither the caption nor the acquisition
		// state changes.
		if(VirtualFibreRegistry.getCurrent() == null)
		{
			JOptionPane.showMessageDialog(null,
					"There is no Virtual Fibre connected to the OTDR.\nCreate a new Virtual Fibre if necessary then connected to the A or B ends before taking a trace",
					"No Virtual Fibre",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The running flag decides the direction. When idle, the caption and buttons are switched
		// first and then a new TraceAcquisition is started; when running, the controls are
		// restored and the acquisition is cancelled.
		if(!TraceAcquisition.isRunning())
		{
			panel.startButton.setText("Stop Test");
			// Cleared before the new acquisition starts, so a pause left set earlier does not
			// hold it when it begins.
			TraceAcquisition.setPaused(false);
			panel.setButtonsEnabled(false);
			new TraceAcquisition().start();
			return;
		}
		// The controls are put back to the idle state before cancel is requested.
		panel.startButton.setText("Start Test");
		panel.setButtonsEnabled(true);
		TraceAcquisition.cancel();
	}

	/**
	 * Each show method builds a new dialog around this panel on every call, rather than reusing
	 * one, and makes it visible.
	 */
	static void showWavelengthDialog(TraceControlPanel panel)
	{
		new WavelengthDialog(panel).setVisible(true);
	}

	static void showResolutionDialog(TraceControlPanel panel)
	{
		new RangeResolutionDialog(panel).setVisible(true);
	}

	static void showPulseWidthDialog(TraceControlPanel panel)
	{
		new PulseWidthDialog(panel).setVisible(true);
	}

	static void showTimeDialog(TraceControlPanel panel)
	{
		new TraceTimeDialog(panel).setVisible(true);
	}

	static void showIorDialog(TraceControlPanel panel)
	{
		new IorDialog(panel).setVisible(true);
	}

	static void showBackscatterDialog(TraceControlPanel panel)
	{
		new BackscatterDialog(panel).setVisible(true);
	}
}
