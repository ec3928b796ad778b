/*
 * Builds an application-modal notice explaining that the emulator runs as a trial, why the notice
 * appeared and what the trial restricts. The reason code passed to the constructor picks one
 * sentence ending, and the status message comes from the shared settings. All text is HTML so the
 * labels wrap. Three buttons hand off to the package listeners: one opens a purchase page in the
 * browser, one opens the registration dialog and then hides this notice, and one only hides it.
 */
package au.com.pridero.otdr.dialogs;

import au.com.pridero.otdr.Main;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class LicenseNotificationDialog extends JDialog
{
	/**
	 * Reason code chosen by the caller: 0 for creating or editing a fibre, 1 for tracing off the
	 * trial fibre, 2 for exceeding the saved trace limit, and 3 for start-up.
	 */
	private final int restrictionReason;
		
	// Declare the GUI objects
	private JButton continueTrialButton;
    private JButton getFullLicenseButton;
    private JButton registerLicenseButton;
    private JLabel restrictionsLabel, reasonLabel, titleLabel;
    private JPanel contentPanel;
    
    /**
     * Builds the whole notice once; the reason and the status text do not change after
     * construction.
     */
    public LicenseNotificationDialog(final int pRestrictionReason)
    {
    	restrictionReason = pRestrictionReason;
    	// Initialise the GUI components
    	contentPanel = new JPanel();
    	titleLabel = new JLabel();
        reasonLabel = new JLabel();
        restrictionsLabel = new JLabel();
        getFullLicenseButton = new JButton();
        registerLicenseButton = new JButton();
        continueTrialButton = new JButton();        
        
        // Setup the dialog itself
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Meridian Optics Trial License Notification");
        setBackground(new java.awt.Color(255, 255, 255));
        setIconImage(au.com.pridero.otdr.belcore.UiUtils.loadIcon());
        // Application modal, so it blocks input to the app's other windows while shown.
        setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        setResizable(false);
        
        contentPanel.setBackground(new java.awt.Color(255, 255, 255));
        contentPanel.setMaximumSize(new java.awt.Dimension(600, 325));
        contentPanel.setMinimumSize(new java.awt.Dimension(600, 325));
        contentPanel.setPreferredSize(new java.awt.Dimension(600, 325));

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleLabel.setText("Meridian Optics OTDR Emulator Trial License");
        
        // Main.settings.getStatusMessage() is read once here, so a dialog shown again repeats the reason
        // as it was when built. Text starting with <html> lets the JLabel wrap.
        reasonLabel.setText("<html><body><tr><td>This is the Meridian Optics OTDR Emulator Trial Edition. You are restricted to the Trial Edition because:<br>"
        					+ Main.settings.getStatusMessage() + "</td></tr></body></html>");
        // Both start empty. A reason code outside 0 to 3 leaves the suffix empty, so the red
        // sentence ends straight after "full license".
        String restrictionsMessage = "";
        String restrictionsReasonMessage = "";
        
        // The body, table row and cell tags opened here are closed only in the final append, so
        // the pieces must be appended in this order.
        restrictionsMessage = "<html><body><tr><td><p>The trial version has the below restrictions:" +
                					"<ul><li>You can't create new or edit existing Virtual Fibres," +
                						"</li><li>You are limited to testing on the Virtual Fiber: Trial License Fiber 01, " +
                						"<li>You are only allowed 5 saved traces at any one time.</li></ul></p>";
        
        // Each suffix starts with a space, so it continues the red sentence built below.
        switch(restrictionReason)
        {
        	case 0:
        		restrictionsReasonMessage = " and you attempted to create or edit a Virtual Fibre which is a restricted feature of the trial license.";
        	break;
        	case 1:
        		restrictionsReasonMessage = " and you attempted to take a trace while not connected to the Trial Virtual Fibre - (Trial License Fiber 01)."
        										+ " Connect to the Trial Virtual Fibre and continue testing.";
        	break;
        	case 2:
        		restrictionsReasonMessage = " and you attempted to save more than the Trial License limit of 5 traces."
        										+ " Remove a saved trace to continute testing.";
        	break;
        	case 3:
        		restrictionsReasonMessage = " on application start-up.";
        	break;
        }
        
        // Joins the fixed opening with the chosen suffix. For example, code 3 yields
        // "...registered full license on application start-up."
        restrictionsMessage += "<p style=\"color:red; font-weight:bold;\">You are receiving this message because you don't have a registered full license" + restrictionsReasonMessage + "</p><br />";
        
        restrictionsMessage += "<p>To purchase a Full License go to our web site at www.meridianoptics.example or click 'Get Full License' below." +
        							" The full license does not receive this message, is valid for the installable and the web based version of the OTDR Emulator and" +
        							" has none of the mentioned restrictions.</p></p></td></tr></body></html>";
        
        restrictionsLabel.setText(restrictionsMessage);
        // Top aligned, so the long text starts at the top of its slot, which is 212 pixels or
        // taller, rather than being centred in it.
        restrictionsLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        getFullLicenseButton.setText("Get Full License");
        // Needs no reference to this dialog, because opening the purchase page does not close the
        // notice.
        getFullLicenseButton.addActionListener(new PurchaseLicenseListener());

        registerLicenseButton.setText("Register License");
        // Opens registration first, then hides this notice.
        registerLicenseButton.addActionListener(new RegisterLicenseListener(this));

        continueTrialButton.setText("Continue Trial");
        // Only hides the notice; setVisible(false) does not dispose it.
        continueTrialButton.addActionListener(new ContinueTrialListener(this));

        // Stacks the title, reason and restrictions above a right-aligned row of three 135 pixel
        // buttons.
        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(contentPanel);
        contentPanel.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(restrictionsLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 618, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(titleLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(getFullLicenseButton, javax.swing.GroupLayout.PREFERRED_SIZE, 135, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(registerLicenseButton, javax.swing.GroupLayout.PREFERRED_SIZE, 135, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(continueTrialButton, javax.swing.GroupLayout.PREFERRED_SIZE, 135, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(reasonLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 618, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(reasonLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(restrictionsLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(getFullLicenseButton)
                    .addComponent(registerLicenseButton)
                    .addComponent(continueTrialButton))
                .addContainerGap())
        );

        // The content panel fills the content pane.
        final javax.swing.GroupLayout layout1 = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout1);
        layout1.setHorizontalGroup(
            layout1.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 638, Short.MAX_VALUE)
        );
        layout1.setVerticalGroup(
            layout1.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout1.createSequentialGroup()
                .addComponent(contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 396, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        // Sizes the dialog to its content before it is first shown.
        pack();
        
    }

    @Override
    public final void setVisible(final boolean b)
    {
        if(b)
        {
            // Centres the notice on screen each time it is shown.
            this.setLocationRelativeTo(null);
        }

        super.setVisible(b);
    }
}
