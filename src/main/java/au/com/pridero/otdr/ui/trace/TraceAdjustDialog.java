/*
 * Builds a tabbed dialog that edits one selected trace's acquisition time, pulse width, refractive
 * index and noise display. Each control is wired to a listener that writes the global trace
 * settings and recalculates the trace live. The constructor takes the trace's time base and fibre
 * and snapshots the global settings and the connected fibre and mode. Showing the dialog applies
 * the trace's settings globally and connects its fibre. Hiding it restores the snapshot, so the
 * close listener copies the edits into the time base before it hides the dialog.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import au.com.pridero.otdr.belcore.TraceAcquisition;
import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;
import au.com.pridero.otdr.trace.TimeBase;
import au.com.pridero.otdr.display.TraceViewport;

/**
 * A dialog with tabs for adjusting the parameters of a single trace
 *
 */
final class TraceAdjustDialog extends JDialog
{
	/**
	 * Context menu whose selectedTrace is the trace being edited; every listener reads it and does
	 * nothing while it is null.
	 */
	final TraceContextMenu owner;
	/**
	 * Time base returned by the selected trace; the IOR and close listeners write into it.
	 */
	TimeBase settings;
	/**
	 * Global settings snapshot taken at construction and applied again when the dialog is hidden.
	 */
	private TimeBase savedState;
	private VirtualFibre fibre;
	/**
	 * Fibre and mode that were connected at construction, reconnected when the dialog is hidden.
	 */
	private int savedMode;
	private VirtualFibre savedFibre;
       
        /**
         * Creates new form {@code TraceAdjustDialog}
         */
        public TraceAdjustDialog(TraceContextMenu owner)
	{
		super();
		this.owner = owner;
		setTitle("Manual Adjust Trace Paramaters");
		setResizable(false);
		setIconImage(UiUtils.loadIcon());
		setAlwaysOnTop(true);
		// The constructor needs a selected trace, because its time base, fibre and labels are read
		// straight from it.
		settings = owner.selectedTrace.getTimeBase();
		fibre = owner.selectedTrace.getFibre();
		// The snapshot is taken before any control listener is attached, so hiding returns the
		// globals to their state before editing.
		savedState = TraceSettings.snapshot();
		savedFibre = VirtualFibreRegistry.getCurrent();
		savedMode = VirtualFibreRegistry.getMode();
		
		JPanel adjustPanel = new JPanel();
		JLabel cableLabel = new JLabel("<html><body><tr><td><strong>Cable: </strong>" +
				owner.selectedTrace.getTitle());
		cableLabel.setPreferredSize(new Dimension(350, 20));
		cableLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		adjustPanel.add(cableLabel);
		
		JLabel fibreLabel = new JLabel("<html><body><tr><td><strong>Fibre: </strong>" +
				owner.selectedTrace.getSubtitle());
		fibreLabel.setPreferredSize(new Dimension(350, 20));
		fibreLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		adjustPanel.add(fibreLabel);
		
		JLabel traceLabel = new JLabel("<html><body><tr><td><strong>Trace: </strong>" +
				owner.selectedTrace.getLabel());
		traceLabel.setPreferredSize(new Dimension(350, 20));
		traceLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		adjustPanel.add(traceLabel);
		
		JTabbedPane adjusters = new JTabbedPane();
		
		//Create the acquisition time panel and slider
		JPanel timePanel = new JPanel();
		timePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		timePanel.setPreferredSize(new Dimension(375, 80));
		timePanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		JLabel timeLabel = new JLabel("Adjust Trace Acquisition Time", SwingConstants.CENTER);
		timeLabel.setPreferredSize(new Dimension(370, 14));
		timeLabel.setFont(new Font("Arial", Font.BOLD, 12));
		timePanel.add(timeLabel);
		int startPos = owner.selectedTrace.getTimeBase().getDurationSeconds();
		// The slider runs from 1 to 300, so a longer stored duration starts it at 300, e.g. 450
		// becomes 300; a duration below 1 lies outside the range the JSlider constructor accepts.
		startPos = startPos > 300 ? 300 : startPos;
		JSlider timeSlider = new JSlider(1, 300, startPos);
		timeSlider.setPaintLabels(true);
		timeSlider.setPaintTicks(true);
		timeSlider.setMajorTickSpacing(30);
		timeSlider.setMinorTickSpacing(5);
		Hashtable labels = new Hashtable<>();
		// Labels read minutes.seconds for a value in seconds, e.g. position 90 is shown as 1.30.
		labels.put(1, new JLabel("0.001"));
		labels.put(30, new JLabel("0.30"));
		labels.put(60, new JLabel("1.00"));
		labels.put(90, new JLabel("1.30"));
		labels.put(120, new JLabel("2.00"));
		labels.put(150, new JLabel("2.30"));
		labels.put(180, new JLabel("3.00"));
		labels.put(210, new JLabel("3.30"));
		labels.put(240, new JLabel("4.00"));
		labels.put(270, new JLabel("4.30"));
		labels.put(300, new JLabel("5.00"));
		timeSlider.setLabelTable(labels);
		timeSlider.setPreferredSize(new Dimension(360, 50));
		timeSlider.addChangeListener(new TimeSliderListener(this, timeSlider));
		timePanel.add(timeSlider);
		adjusters.addTab("Time", timePanel);
		
		//Create the pulse width panel with a combobox
		JPanel pwPanel = new JPanel();
		pwPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		pwPanel.setPreferredSize(new Dimension(375, 60));
		pwPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		JLabel labelPW = new JLabel("Adjust Trace Pulse Width", SwingConstants.CENTER);
		labelPW.setPreferredSize(new Dimension(370, 14));
		labelPW.setFont(new Font("Arial", Font.BOLD, 12));
		pwPanel.add(labelPW);
		// The pulse width choices depend on the trace's range and resolution mode.
		String[] ranges = UiUtils.getPulseWidthOptions(settings.getRangeMetres(), settings.getResolutionMode());
		JComboBox pwSelector = new JComboBox<>(ranges);
		pwSelector.setAlignmentY(0.5f);
		pwSelector.setPreferredSize(new Dimension(100,20));
		String currentPW = Integer.toString(settings.getPulseWidth());
		// The current width is selected by its text, so it must match one of the option strings
		// exactly. This happens before the listener is added, so the initial selection neither
		// changes the globals nor triggers a recalculation.
		pwSelector.setSelectedItem(currentPW);
		pwSelector.addActionListener(new PulseWidthSelectListener(this, pwSelector));
		JButton leftButton = new JButton("<<");
		// The << and >> buttons only move the selected index; the resulting action event reaches
		// the pulse width listener, which applies the new value.
		leftButton.addActionListener(new PreviousItemListener(pwSelector));
		JButton rightButton = new JButton(">>");
		rightButton.addActionListener(new NextItemListener(pwSelector));
		pwPanel.add(leftButton);
		pwPanel.add(pwSelector);
		pwPanel.add(rightButton);
		adjusters.addTab("Pulse Width", pwPanel);
		
		//Set up the refractive index panel with a spinner
		JPanel ratioPanel = new JPanel();
		ratioPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		ratioPanel.setPreferredSize(new Dimension(375, 80));
		ratioPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		JLabel labelRatio = new JLabel("Adjust Trace IOR", SwingConstants.CENTER);
		labelRatio.setPreferredSize(new Dimension(370, 14));
		labelRatio.setFont(new Font("Arial", Font.BOLD, 12));
		ratioPanel.add(labelRatio);
		// The spinner starts at 1.475 and is limited to 1.0 to 3.0 in steps of 0.01; the next
		// lines replace its value with the trace's own index.
		SpinnerNumberModel model = new SpinnerNumberModel(1.475, 1.0, 3.0, 0.01);
		JSpinner ratioSpinner = new JSpinner(model);
		ratioSpinner.setPreferredSize(new Dimension(75, 25));
		// This is set before the listener is attached, so the initial value causes no
		// recalculation.
		ratioSpinner.setValue(settings.getRefractiveIndex());
		ratioSpinner.addChangeListener(new IORSpinnerListener(this, ratioSpinner));
		ratioPanel.add(new JLabel("Enter IOR"));
		ratioPanel.add(ratioSpinner);
		adjusters.addTab("IOR", ratioPanel);
		
		//Set up the noise panel with a yes/no selector
		JPanel noisePanel = new JPanel();
		noisePanel.setPreferredSize(new Dimension(375, 80));
		noisePanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		JLabel labelNoise = new JLabel("Adjust Trace Nose Allowed", SwingConstants.CENTER);
		labelNoise.setPreferredSize(new Dimension(370, 14));
		labelNoise.setFont(new Font("Arial", Font.BOLD, 12));
		noisePanel.add(labelNoise);
		// The selector always starts on Yes, whatever the current noise setting; the item listener
		// fires only when the selection changes.
		JComboBox noiseSelector = new JComboBox<>(new String[]{"Yes", "No"});
		noiseSelector.addItemListener(new NoiseListener(this, noiseSelector));
		noisePanel.add(noiseSelector);
		adjusters.addTab("Noise", noisePanel);
		
		adjustPanel.setPreferredSize(new Dimension(375, 240));
		adjustPanel.add(adjusters);
			
		//The close button saves the adjusted settings to the trace and hides the dialog
		add(adjustPanel);
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new SaveAndCloseListener(this));
		adjustPanel.add(closeButton);
		pack();
	}
	
	/**
	 * Showing is refused with a message when the fibre forbids parameter changes or an acquisition
	 * is running. A refused call returns before super.setVisible, so the dialog stays hidden and
	 * the globals stay unchanged.
	 */
	@Override
	public final void setVisible(boolean visible)
	{
		if(visible)
		{
			//Check whether the instructor allows adjusting this virtual fibre
			if(!owner.selectedTrace.getFibre().getPermissions().canAdjustParameters())
			{
				JOptionPane.showMessageDialog(null, 
						"The instructor has prevented access to this "
						+ "feature on this Virtual Fibre", 
						"No Permission", 
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if(TraceAcquisition.isRunning())
			{
				JOptionPane.showMessageDialog(null, 
						"Can't adjust paramaters while an active trace is being taken.", 
						"Trace In Progress", 
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			//Position the dialog on screen
			this.setLocation(UiUtils.getCenteredPosition(this.getWidth(), this.getHeight() + 200));
			//Apply this trace's settings globally and connect its fibre
			TraceSettings.applySettings(settings);
			TraceAcquisition.setProgress(settings.getDurationSeconds());
			VirtualFibreRegistry.setCurrent(fibre, owner.selectedTrace.getDirection());
		}
		else
		{
			//Restore the previously connected fibre and the global settings
			TraceViewport.getPanel().getInfo().repaint();
			VirtualFibreRegistry.setCurrent(savedFibre, savedMode);
			TraceSettings.applySettings(savedState);
		}
		// The plot repaints on both show and hide, before the base setVisible runs.
		TraceViewport.getPanel().getPlot().repaint();
		super.setVisible(visible);
	}
}
