/*
 * Simulates a pair of insertion loss test sets inside a modal dialog: a light source at one end of
 * a fibre and a power meter at the other. The dialog holds the shared state: which end transmits,
 * whether the laser is on, the source and meter wavelength indices, the settle counter and the
 * last reading. The package listeners change that state directly and then call refreshDisplay. A
 * Swing timer started in the constructor reads the connected virtual fibre once a second, turns
 * its loss at the source wavelength into a noisy, rounded reading and redraws. setVisible resets
 * the session each time the dialog is opened.
 */
package au.com.pridero.otdr.dialogs;

import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.ui.trace.VirtualFibreTreePanel;

import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class InsertionLossMetersDialog extends javax.swing.JDialog
{
	/**
	 * Refreshed from the registry on every timer tick; null while no fibre is connected, which
	 * forces the reading to -1.
	 */
	VirtualFibre connectedFiber;
    /**
     * Drawn behind the transmit panel by BackgroundPanel.
     */
    BufferedImage backgroundImage;
	
	/**
	 * Last reading in dB, rounded to two places; any negative value, including the -1 no-signal
	 * marker, is shown as LOW.
	 */
	double measuredPower = -1.0f;
	/**
	 * Laser on or off; flipped by the Tx buttons and cleared by TransmitListener and setVisible.
	 */
	boolean transmitting = false;
	/**
	 * True while the A end is the light source and the B end the meter; TransmitListener flips it,
	 * and refreshDisplay uses it to swap the label roles.
	 */
	boolean aEndSelected = true;
	private javax.swing.Timer refreshTimer;
    
	/**
	 * Indices into wavelengths; the wavelength listeners keep them in 0 to 2, wrapping 2 back to
	 * 0. setVisible sets both to 0, so the meter's initial 1 is replaced on first showing.
	 */
	int sourceWavelengthIndex = 0, meterWavelengthIndex = 1;
	/**
	 * Seconds of transmission since the last change. It sets how much noise the timer adds, and it
	 * is reset on a wavelength step, a direction change or a new session.
	 */
	int stableTicks = 0;
	/**
	 * Display names indexed by sourceWavelengthIndex and meterWavelengthIndex.
	 */
	private final String[] wavelengths = {"1310nM", "1550nM", "1625nM", "OFF"};
	
	// GUI components	
    private JButton aEndWavelengthButton;
    /**
     * Package visible, like transmitButton, meterLabel and sourceLabel, so TransmitListener can
     * relabel them and show only the active end's Tx button.
     */
    JButton aEndTxButton;
    JButton bEndTxButton;
    JButton transmitButton;
    private JButton bEndWavelengthButton;
    private JLabel offLabel;
    private JLabel valueLabel;
    private JLabel wavelengthLabel;
    private JLabel laserLabel;
    private JLabel aEndLabel;
    private JLabel bEndLabel;
    JLabel meterLabel;
    JLabel sourceLabel;
    private JPanel transmitPanel;
    private VirtualFibreTreePanel meterView;
    private JPanel mainPanel;
    private JPanel meterPanel;

    /**
     * Builds the components, wires each button to its listener, lays out the meter panel beside
     * the background-painted transmit panel, and starts the refresh timer.
     */
    public InsertionLossMetersDialog()
    {
        // All setup, including the timer start, sits in this try. If the image read throws, the
        // stack trace is printed and none of the later setup runs.
        try {
			backgroundImage = javax.imageio.ImageIO.read(getClass().getResource("/au/com/pridero/otdr/gui/images/CMA50Set.jpg"));
	
	        mainPanel = new javax.swing.JPanel();
	        // Its fixed 401 by 562 size, set below, is the area the background image is drawn into
	        // from the top left corner.
	        transmitPanel = new BackgroundPanel(this);
	        bEndWavelengthButton = new javax.swing.JButton();
	        aEndWavelengthButton = new javax.swing.JButton();
	        wavelengthLabel = new javax.swing.JLabel();
	        laserLabel = new javax.swing.JLabel();
	        transmitButton = new javax.swing.JButton();
	        aEndLabel = new javax.swing.JLabel();
	        bEndLabel = new javax.swing.JLabel();
	        sourceLabel = new javax.swing.JLabel();
	        meterLabel = new javax.swing.JLabel();
	        offLabel = new javax.swing.JLabel();
	        valueLabel = new javax.swing.JLabel();
	        aEndTxButton = new javax.swing.JButton();
	        bEndTxButton = new javax.swing.JButton();
	        meterPanel = new javax.swing.JPanel();
	        meterView = new VirtualFibreTreePanel();
	
	        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	        setTitle("Insertion Loss Meters");
	        setIconImage(au.com.pridero.otdr.belcore.UiUtils.loadIcon());
	        setMinimumSize(new java.awt.Dimension(589, 574));
	        // Modal, so showing the dialog blocks the caller until it is hidden; the Swing timer
	        // keeps firing on the event thread meanwhile.
	        setModal(true);
	        setResizable(false);
	
	        transmitPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
	        transmitPanel.setMaximumSize(new java.awt.Dimension(401, 562));
	        transmitPanel.setMinimumSize(new java.awt.Dimension(401, 562));
	        transmitPanel.setPreferredSize(new java.awt.Dimension(401, 562));
	
	        bEndWavelengthButton.setText("Wavelength");
	        // Each end has its own Wavelength button; whether it steps the source or the meter
	        // wavelength depends on aEndSelected.
	        bEndWavelengthButton.addActionListener(new BEndWavelengthListener(this));
	
	        aEndWavelengthButton.setText("Wavelength");
	        aEndWavelengthButton.addActionListener(new AEndWavelengthListener(this));
	
	        wavelengthLabel.setBackground(new java.awt.Color(255, 255, 255));
	        wavelengthLabel.setFont(new java.awt.Font("Arial", 0, 14));
	        // Placeholder texts like this are replaced by the first refreshDisplay call.
	        wavelengthLabel.setText("Wv:1310nM");
	
	        laserLabel.setBackground(new java.awt.Color(255, 255, 255));
	        laserLabel.setFont(new java.awt.Font("Arial", 0, 14));
	        laserLabel.setText("LASER:");
	
	        transmitButton.setText(">>>TRANSMIT>>>");
	        // Reverses which end transmits and resets the session state.
	        transmitButton.addActionListener(new TransmitListener(this));
	
	        aEndLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
	        aEndLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	        aEndLabel.setText("A End Meter");
	
	        bEndLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
	        bEndLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	        bEndLabel.setText("B End Meter");
	
	        sourceLabel.setFont(new java.awt.Font("Arial", 1, 14));
	        sourceLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	        sourceLabel.setText("Light Source");
	
	        meterLabel.setFont(new java.awt.Font("Arial", 1, 14));
	        meterLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	        meterLabel.setText("Power Meter");
	
	        offLabel.setBackground(new java.awt.Color(255, 255, 255));
	        offLabel.setFont(new java.awt.Font("Arial", 1, 16));
	        offLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	        offLabel.setText("OFF");
	
	        valueLabel.setBackground(new java.awt.Color(255, 255, 255));
	        valueLabel.setFont(new java.awt.Font("Arial", 1, 16));
	        valueLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	        valueLabel.setText("LOW");
	
	        aEndTxButton.setText("Tx");
	        // Only one Tx button is visible at a time: the one at the transmitting end, which
	        // toggles the laser.
	        aEndTxButton.addActionListener(new TxAListener(this));
	
	        bEndTxButton.setText("Tx");
	        bEndTxButton.addActionListener(new TxBListener(this));
	
	        // The left column holds the A end controls and the right column the B end ones.
	        // refreshDisplay relies on offLabel and laserLabel being on the A side and on
	        // valueLabel and wavelengthLabel being on the B side.
	        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(transmitPanel);
	        transmitPanel.setLayout(layout);
	        layout.setHorizontalGroup(
	            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
	                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                .addComponent(transmitButton, javax.swing.GroupLayout.PREFERRED_SIZE, 149, javax.swing.GroupLayout.PREFERRED_SIZE)
	                .addGap(124, 124, 124))
	            .addGroup(layout.createSequentialGroup()
	                .addGap(52, 52, 52)
	                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
	                        .addComponent(aEndWavelengthButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                        .addComponent(aEndLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	                    .addComponent(sourceLabel)
	                    .addComponent(laserLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE)
	                    .addComponent(offLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE))
	                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 119, Short.MAX_VALUE)
	                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
	                    .addComponent(valueLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addComponent(meterLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addComponent(bEndWavelengthButton, javax.swing.GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE)
	                    .addComponent(bEndLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addComponent(wavelengthLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE))
	                .addGap(45, 45, 45))
	            .addGroup(layout.createSequentialGroup()
	                .addGap(80, 80, 80)
	                .addComponent(aEndTxButton)
	                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                .addComponent(bEndTxButton)
	                .addGap(68, 68, 68))
	        );
	        layout.setVerticalGroup(
	            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
	                .addGap(218, 218, 218)
	                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                    .addComponent(meterLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
	                    .addComponent(sourceLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE))
	                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
	                    .addComponent(laserLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addComponent(wavelengthLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	                .addGap(1, 1, 1)
	                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                    .addComponent(valueLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
	                    .addComponent(offLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE))
	                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                    .addComponent(aEndTxButton)
	                    .addComponent(bEndTxButton))
	                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 34, Short.MAX_VALUE)
	                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                    .addComponent(aEndWavelengthButton)
	                    .addComponent(bEndWavelengthButton))
	                .addGap(60, 60, 60)
	                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
	                    .addComponent(aEndLabel)
	                    .addComponent(bEndLabel))
	                .addGap(18, 18, 18)
	                .addComponent(transmitButton)
	                .addGap(60, 60, 60))
	        );
	
	        // Hosts the virtual fibre tree at its preferred width, stretched to the full height.
	        meterPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
	        final javax.swing.GroupLayout meterPanelLayout = new javax.swing.GroupLayout(meterPanel);
	        meterPanel.setLayout(meterPanelLayout);
	        meterPanelLayout.setHorizontalGroup(
	            meterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addComponent(meterView, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	        );
	        meterPanelLayout.setVerticalGroup(
	            meterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addComponent(meterView, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	        );
	
	        // The meter panel and the transmit panel sit side by side with no gap between them.
	        final javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
	        mainPanel.setLayout(mainPanelLayout);
	        mainPanelLayout.setHorizontalGroup(
	            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addGroup(mainPanelLayout.createSequentialGroup()
	                .addComponent(meterPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	                .addGap(0, 0, 0)
	                .addComponent(transmitPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	                .addGap(0, 0, 0))
	        );
	        mainPanelLayout.setVerticalGroup(
	            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addComponent(meterPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	            .addComponent(transmitPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	        );
	
	        final javax.swing.GroupLayout contentPaneLayout = new javax.swing.GroupLayout(getContentPane());
	        getContentPane().setLayout(contentPaneLayout);
	        contentPaneLayout.setHorizontalGroup(
	            contentPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	        );
	        contentPaneLayout.setVerticalGroup(
	            contentPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addGroup(contentPaneLayout.createSequentialGroup()
	                .addComponent(mainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
	                .addGap(0, 1, Short.MAX_VALUE))
	        );
	
	        // Sizes the window to the layouts' preferred sizes, no smaller than the 589 by 574
	        // minimum.
	        pack();
			
        
			// Fires every 1000 ms on the event thread, so it can set the labels directly. It runs
			// from construction onwards, including while the dialog is hidden.
			refreshTimer=new javax.swing.Timer(1000,
					(java.awt.event.ActionEvent evt)->
					{
						// Read again each tick, so connecting or disconnecting a fibre takes
						// effect within a second.
						connectedFiber = VirtualFibreRegistry.getCurrent();
						
						if(transmitting && connectedFiber!=null)
						{
							// Incremented before the division below, so the divisor there is at
							// least 1.
							stableTicks++;
							double wobble = 0.005;
							if(stableTicks<15)
							{
							    // Integer division makes the noise fall in steps. Tick 1 gives
							    // 0.03 times 15 = 0.45 dB, tick 2 gives 0.21, ticks 4 and 5 give
							    // 0.09, ticks 6 and 7 give 0.06, ticks 8 to 14 give 0.03, and from
							    // tick 15 the default 0.005 holds.
							    wobble = 0.03 * (15/stableTicks);
							}
							
							// Base reading at the source wavelength. The loss bands are 1310, 1490, 1550
							// and 1625 nm, and the meters have no 1490 nm.
							measuredPower = connectedFiber.getLoss(sourceWavelengthIndex == 0 ? 0 : sourceWavelengthIndex + 1);
							
							// Introduce some anom so the meter is not so exact
							if(System.currentTimeMillis()%2 ==0)
							{
								// The sign depends on whether the clock's millisecond value is
								// even, and the size is uniform between 0 and wobble.
								measuredPower += (Math.random() * wobble);
							}
							else
							{
								measuredPower -= (Math.random() * wobble);
							}
							
							// Simulate diff in power because cannot meter on same wavelength
							double powerOffset = ((sourceWavelengthIndex - meterWavelengthIndex) * 11.92) / 100;
							measuredPower = (measuredPower * (1 + powerOffset));
							
							// Round to two decimal places
							measuredPower = Math.round(measuredPower * 100);
							measuredPower = measuredPower / 100;
						}
						else
						{
							// Marks no signal, shown as LOW.
							measuredPower = -1.0f;
						}
						
						// Redraws on every tick, whether transmitting or not.
						refreshDisplay();
					}
			);   
			refreshTimer.start();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
	}
    
    @Override
    public final void setVisible(final boolean b)
    {
        // Opening starts a fresh session: the dialog is centred on screen, both indices and the
        // settle count are zeroed, and the laser is off.
        if(b)
        {
            setLocationRelativeTo(null);

            sourceWavelengthIndex = 0;
            meterWavelengthIndex = 0;
            stableTicks=0;
            
        	transmitting = false;
           	bEndTxButton.setVisible(false);
        }
        else
        {
        	// Repaint the trace viewport canvas
        	TraceViewport.getPanel().getPlot().repaint();
        }

        // With true, this call on the modal dialog returns only after the dialog is hidden again.
        super.setVisible(b);
    }
    
    /**
     * Set the values of the labels and repaint
     */
    final void refreshDisplay()
    {
    	final JLabel txLabel;
    	final JLabel txValueLabel;
    	final JLabel rxLabel;
    	final JLabel rxValueLabel;
    	
    	// Picks the labels by side. When A transmits, the left offLabel and laserLabel show the
    	// source and the right valueLabel and wavelengthLabel show the meter; when B transmits,
    	// the roles swap.
    	if(aEndSelected)
    	{
    		txLabel = offLabel;
    		txValueLabel = laserLabel;
    		rxLabel = valueLabel;
    		rxValueLabel = wavelengthLabel;
    	}
    	else
    	{
    		txLabel = valueLabel;
    		txValueLabel = wavelengthLabel;
    		rxLabel = offLabel;
    		rxValueLabel = laserLabel;
    	}
    	
    	// The source shows the wavelength name only while the laser is on, for example index 1
    	// gives 1550nM; otherwise it shows OFF.
    	if(transmitting)
        {
    		txLabel.setText(wavelengths[sourceWavelengthIndex]);
        }
        else
        {
        	txLabel.setText("OFF");
        }
        
        // Set the meters values
        if(measuredPower < 0)
        {
            // Any negative reading shows LOW. That covers the -1 no-signal marker and a small loss
            // pushed below zero by the noise; otherwise a value like 3.46 shows as 3.46dB.
            rxLabel.setText("LOW");
        }
        else
        {
            rxLabel.setText(measuredPower + "dB");
        }
        
        // Set the meters wavelengths
        txValueLabel.setText("LASER");
        // Only the meter side shows a wavelength here; the source wavelength appears in txLabel
        // instead.
        rxValueLabel.setText("Wv:" + wavelengths[meterWavelengthIndex]);
        
        // Repaints the whole dialog, including the background panel.
        repaint();
    }
    

	final void showNoFiberWarning() 
	{
		// Called by the Tx listeners when no fibre is connected. It blocks until dismissed, and
		// the caller still toggles the laser afterwards.
		JOptionPane.showMessageDialog(this, "<html><body><tr><td>No power will be measured because you have not connected a fiber.<br />To connect, double click on the required fiber under the Virtual Fiber tree.</td></tr></body></html>", "No Fiber Connected", JOptionPane.INFORMATION_MESSAGE);
	}
}
