/*
 * Builds the application window, but exits at once if the screen is smaller than 1024 x 768.
 * Otherwise it stacks the tool bar above the trace panel, registers the panel with TraceViewport
 * and maximises the window. Closing goes through WindowClosingListener, which decides whether the
 * process ends.
 */
package au.com.pridero.otdr.display;

import au.com.pridero.otdr.belcore.UiUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * The main frame class
 */
public final class MainFrame extends JFrame {

	/** The tool bar */
	private MainToolBar toolBar;
	/** The trace display panel */
    private MainPanel mainPanel;

    /**
     * Create a new instance of a main frame.
     */
    public MainFrame() {
    	final Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		final double screenWidth = size.getWidth();
		final double screenHeight = size.getHeight();
    	// Either dimension below the minimum fails the check: 1280 x 720 is refused because 720 <
    	// 768, and since the sizes are doubles the message shows 1280.0 x 720.0.
    	if (screenWidth < 1024 || screenHeight < 768) {
    		final String m = "<html><body><tr><td>The minimum supported screen "
		    	+ "resolution for this application is 1024 x 768. Your "
		    	+ "current resolution is "
				+ screenWidth + " x " + screenHeight
		    	+ ". You need to increase your screen resolution before you "
		    	+ "can use the OTDR Emulator. To increase your resoluion "
		    	+ "right click the desktop and select properties then the "
		    	+ "settings tab from the popup. "
		    	+ "The application will now close.</td></tr></body></html>";
    		final JLabel l = new JLabel(m);
    		l.setFont(new Font("Arial", Font.PLAIN, 12));
    		l.setPreferredSize(new Dimension(300, 250));
    		JOptionPane.showMessageDialog(this, l, "Incorrect Resolution",
    			JOptionPane.ERROR_MESSAGE);
    		System.exit(0);
    	}
        this.mainPanel = new MainPanel();
        this.toolBar = new MainToolBar();

        // With the default close disabled, the window only goes away when WindowClosingListener
        // calls System.exit after its confirmations.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setTitle("VanGuard Data OTDR Emulator");
        setIconImage(UiUtils.loadIcon());
        addWindowListener(new WindowClosingListener(this));

        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);

        // Both components span the full width, and the panel starts 1019 wide and may grow without
        // limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, javax.swing.
                GroupLayout.DEFAULT_SIZE, 1019, Short.MAX_VALUE)
            .addComponent(toolBar, javax.swing.
                GroupLayout.DEFAULT_SIZE, javax.swing.
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // The tool bar keeps its preferred height with no gap below it, while the panel starts 551
        // high and takes all extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout
                .createSequentialGroup()
                 .addComponent(toolBar, javax.swing.GroupLayout.PREFERRED_SIZE,
                     javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                     .addGap(0, 0, 0)
                     .addComponent(mainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 551,
                         Short.MAX_VALUE))
        );
        pack();

        // Tool bar listeners reach the plot through TraceViewport.getPanel(), so the panel must be
        // registered before any button is clicked.
        TraceViewport.setPanel(mainPanel);
        setExtendedState(JFrame.MAXIMIZED_BOTH);
        setJMenuBar(new MainMenuBar());
    }
}
