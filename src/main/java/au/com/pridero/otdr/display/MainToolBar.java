/*
 * Builds the tool bar whose buttons drive the trace display. Each listener changes shared static
 * state in TraceViewport or TraceSettings, or flags on the traces TraceRegistry reports as
 * displayed, and then repaints the plot reached through TraceViewport.getPanel(). The display-mode
 * buttons also enable or disable the drag-mode buttons, so hand and square zoom stay off while
 * displaying from the origin. The auto button derives range, averaging time and pulse settings
 * from the connected virtual fibre. It does this by calculating test traces until one ends with
 * low enough noise.
 */
package au.com.pridero.otdr.display;

import au.com.pridero.otdr.belcore.TraceAcquisition;
import au.com.pridero.otdr.belcore.TraceCalculator;
import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.errorreport.TraceExporter;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.UUID;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * The tool bar
 */
public final class MainToolBar extends JToolBar {

	/** The display mode button group */
	private final ButtonGroup displayModeGroup = new ButtonGroup();
	/** The mouse drag mode button group */
	private final ButtonGroup motionModeGroup = new ButtonGroup();
	/** Display from the origin button */
	private final JToggleButton displayOriginButton = new JToggleButton();
	/** Display from cursor A button */
	private final JToggleButton displayAButton = new JToggleButton();
	/** Display from cursor B button */
	private final JToggleButton displayBButton = new JToggleButton();
	/** Display without limits */
	private final JToggleButton displayAnywhereButton = new JToggleButton();
	/** The loss mode button (LSA, 2 point, 2 point corrected) */
	private final JButton twoPointButton = new JButton("2 Pt");
	/** The home button */
	private final JButton homeButton = new JButton();
	/** The hand button */
	private final JToggleButton handButton = new JToggleButton();
	/** The drag zoom button */
	private final JToggleButton dragZoomButton = new JToggleButton();
	/** The square zoom button */
	private final JToggleButton squareZoomButton = new JToggleButton();
	/** The flip all traces button */
	private final JButton flipTraceButton = new JButton();
	/** The clear flip button */
	private final JButton clearFlipButton = new JButton();
	/** The align selectively to cursor A button */
	private final JButton alignAButton = new JButton();
	/** The align selectively to cursor B button */
	private final JButton alignBButton = new JButton();
	/** The align clear alignment button */
	private final JButton clearAlignButton = new JButton();
	/** The bold the traces button */
	private final JButton boldButton = new JButton();
	/** The clear bold from the traces button */
	private final JButton clearBoldButton = new JButton();
	/** The auto set the trace parameters to optimum values */
	private final JButton autoButton = new JButton();

	/** Create a new instance of the main toolbar */
	public MainToolBar() {
		setRollover(true);
		// Inside the anonymous listeners this names the listener, so the tool bar is kept in self
		// to parent the auto button's dialogs.
		final MainToolBar self = this;

		// The four display buttons share one group, so selecting one deselects the rest; their
		// listeners set zoom mode 0 for origin, 1 for cursor A, 2 for cursor B and 3 for anywhere.
		displayModeGroup.add(displayOriginButton);
		displayOriginButton.setIcon(
		        new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/displayorigin.gif")));
		// Origin is the starting mode. setSelected fires no ActionEvent, so TraceViewport keeps
		// its own initial zoom mode and drag mode until a button is clicked.
		displayOriginButton.setSelected(true);
		displayOriginButton.setToolTipText("Display Trace from Origin");
		displayOriginButton.setFocusable(false);
		displayOriginButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		                // Origin mode only allows drag zoom, so the drag mode is forced back to
		                // drag zoom (0) and its button as hand and square zoom are disabled.
		                TraceViewport.setZoomMode(0);
		                TraceViewport.setDragMode(0);
		                // Selecting drag zoom here keeps the group's highlight in step with the
		                // drag mode forced on the line above.
		                dragZoomButton.setSelected(true);
		                handButton.setEnabled(false);
		                squareZoomButton.setEnabled(false);
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(displayOriginButton);

		displayModeGroup.add(displayAButton);
		displayAButton.setIcon(
		        new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/displaya.gif")));
		displayAButton.setToolTipText(
		        "Display the Trace centred on the A cursor (Solid Cursor)");
		displayAButton.setFocusable(false);
		displayAButton.setHorizontalTextPosition(SwingConstants.CENTER);
		displayAButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		displayAButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		                // Cursor and anywhere modes re-enable hand and square zoom but leave the
		                // drag mode as it was, so drag zoom stays active until another drag button
		                // is clicked.
		                TraceViewport.setZoomMode(1);
		                handButton.setEnabled(true);
		                squareZoomButton.setEnabled(true);
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(displayAButton);

		displayModeGroup.add(displayBButton);
		displayBButton.setIcon(
		        new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/displayb.gif")));
		displayBButton.setToolTipText(
		        "Display the Trace centred on the B cursor (Dashed Cursor)");
		displayBButton.setFocusable(false);
		displayBButton.setHorizontalTextPosition(SwingConstants.CENTER);
		displayBButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		displayBButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		                TraceViewport.setZoomMode(2);
		                handButton.setEnabled(true);
		                squareZoomButton.setEnabled(true);
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(displayBButton);

		displayModeGroup.add(displayAnywhereButton);
		displayAnywhereButton.setIcon(
		        new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/displayx.gif")));
		displayAnywhereButton.setToolTipText(
				"Display trace from Anywhere - No specific start "
		        + "or centre points");
		displayAnywhereButton.setFocusable(false);
		displayAnywhereButton.setHorizontalTextPosition(SwingConstants.CENTER);
		displayAnywhereButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		displayAnywhereButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		                // Anywhere mode differs from the A and B buttons only in the zoom mode
		                // number it sets.
		                TraceViewport.setZoomMode(3);
		                handButton.setEnabled(true);
		                squareZoomButton.setEnabled(true);
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(displayAnywhereButton);

		add(new JToolBar.Separator());

		// This button has no icon; its text names the loss mode and is rewritten by the listener
		// below on every change.
		twoPointButton.setToolTipText(
			"Set LSA or 2 Point or 2 Point Corrected Loss Modes");
		twoPointButton.setFocusable(false);
		twoPointButton.setHorizontalTextPosition(SwingConstants.CENTER);
		// Fixing minimum, maximum and preferred size at 60 x 35 keeps the button the same width
		// whichever label it shows.
		twoPointButton.setMaximumSize(new Dimension(60, 35));
		twoPointButton.setMinimumSize(new Dimension(60, 35));
		twoPointButton.setPreferredSize(new Dimension(60, 35));
		twoPointButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		twoPointButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		            	// Cycle 2 point -> LSA -> 2 point corrected -> 2 point
		            	switch (TraceViewport.getLossMode()) {
		            		// Loss mode 0 is 2 point, 1 is LSA, 2 is 2 point corrected; the label
		            		// always names the mode just selected.
		            		case 0:
		            			TraceViewport.setLossMode(1);
		            			twoPointButton.setText("LSA");
		            			break;
		            		case 1:
		            			TraceViewport.setLossMode(2);
		            			twoPointButton.setText("2Pt-Cor");
		            			break;
		            		case 2:
		            			TraceViewport.setLossMode(0);
		            			twoPointButton.setText("2Pt");
		            			break;
		            		// Any other loss mode is left as it is, and so is the label.
		            		default:
		            			break;
		            	}
		                // The plot is repainted on every click, including the default case where
		                // the loss mode is unchanged.
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(twoPointButton);

		add(new JToolBar.Separator());

		homeButton.setIcon(new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/homeicon.gif")));
		homeButton.setToolTipText("Sets the dB and Kms scale to fit all parts "
					+ "of all displayed traces within the screen");
		homeButton.setFocusable(false);
		homeButton.setMaximumSize(new Dimension(45, 35));
		homeButton.setMinimumSize(new Dimension(45, 35));
		homeButton.setPreferredSize(new Dimension(45, 35));
		homeButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		                // Bounds are recomputed before the repaint so the redraw uses the new dB
		                // and distance scale.
		                TraceViewport.refreshBounds();
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(homeButton);

		add(new JToolBar.Separator());

		// The three drag buttons share one group; drag mode 2 is hand, 0 is drag zoom, 1 is
		// square zoom.
		motionModeGroup.add(handButton);
		handButton.setIcon(new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/handicon.gif")));
		handButton.setToolTipText("Causes dragging the mouse to shift the "
				+ "displayed traces");
		// Hand starts disabled to match origin mode, which is selected at start and allows only
		// drag zoom; clicking A, B or anywhere enables it.
		handButton.setEnabled(false);
		handButton.setFocusable(false);
		handButton.setHorizontalTextPosition(SwingConstants.CENTER);
		handButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		handButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		                // Drag mode 2 can only be chosen outside origin mode, because the origin
		                // listener disables this button.
		                TraceViewport.setDragMode(2);
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(handButton);

		motionModeGroup.add(dragZoomButton);
		dragZoomButton.setIcon(new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/dragzoomicon.gif")));
		// Drag zoom starts selected, matching drag mode 0, the only mode origin display allows.
		dragZoomButton.setSelected(true);
		dragZoomButton.setToolTipText("Causes dragging the mouse to zoom and "
				+ "expand the displayed traces");
		dragZoomButton.setFocusable(false);
		dragZoomButton.setHorizontalTextPosition(SwingConstants.CENTER);
		dragZoomButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		dragZoomButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		                TraceViewport.setDragMode(0);
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(dragZoomButton);

		motionModeGroup.add(squareZoomButton);
		squareZoomButton.setIcon(new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/squarezoomicon.gif")));
		squareZoomButton.setToolTipText("Causes dragging the mouse to set the "
				+ "boundaries of the dB and Kms scale");
		// Square zoom starts disabled for the same reason as hand, and is enabled and disabled
		// together with it.
		squareZoomButton.setEnabled(false);
		squareZoomButton.setFocusable(false);
		squareZoomButton.setHorizontalTextPosition(SwingConstants.CENTER);
		squareZoomButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		squareZoomButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		                TraceViewport.setDragMode(1);
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(squareZoomButton);

		add(new JToolBar.Separator());

		flipTraceButton.setIcon(new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/FlipTrace.gif")));
		flipTraceButton.setToolTipText("Flip all Displayed traces and align " +
				"their end event with the start of the primary trace");
		flipTraceButton.setFocusable(false);
		flipTraceButton.setHorizontalTextPosition(SwingConstants.CENTER);
		flipTraceButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		flipTraceButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
			            // Only displayed traces are changed, and the flag is set rather than
			            // toggled, so a second click leaves them flipped.
			            for (final Trace t : TraceRegistry.getDisplayed()) {
			                t.setFlipped(true);
			            }
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(flipTraceButton);

		clearFlipButton.setIcon(new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/ClearFlipTrace.gif")));
		clearFlipButton.setToolTipText(
				"Clears the Flip of all Displayed traces and align "
				+ "their start events with the start of the primary trace");
		clearFlipButton.setFocusable(false);
		clearFlipButton.setHorizontalTextPosition(SwingConstants.CENTER);
		clearFlipButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clearFlipButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		                // Traces not currently displayed keep whatever flip flag they had.
		                for (final Trace t : TraceRegistry.getDisplayed()) {
		                    t.setFlipped(false);
		                }
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(clearFlipButton);

		add(new JToolBar.Separator());

		alignAButton.setIcon(new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/aligna.gif")));
		alignAButton.setToolTipText(
				"Align all Displayed traces with the primary "
				+ "at the A cursor (Solid cursor)");
		alignAButton.setFocusable(false);
		alignAButton.setHorizontalTextPosition(SwingConstants.CENTER);
		alignAButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		alignAButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		                // Only the A flag is set and each trace's B flag is left as it is, so both
		                // can be on at once until the clear align button resets them.
		                for (final Trace t : TraceRegistry.getDisplayed()) {
		                    t.setUseCursorA(true);
		                }
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(alignAButton);

		alignBButton.setIcon(new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/alignb.gif")));
		alignBButton.setToolTipText(
				"Align all Displayed traces with the primary "
				+ "at the B cursor (Dashed cursor)");
		alignBButton.setFocusable(false);
		alignBButton.setHorizontalTextPosition(SwingConstants.CENTER);
		alignBButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		alignBButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		                for (final Trace t : TraceRegistry.getDisplayed()) {
		                    t.setUseCursorB(true);
		                }
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(alignBButton);

		clearAlignButton.setIcon(new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/clearalign.gif")));
		clearAlignButton.setToolTipText(
				"Clear all Displayed traces align to primary at cursors");
		clearAlignButton.setFocusable(false);
		clearAlignButton.setHorizontalTextPosition(SwingConstants.CENTER);
		clearAlignButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clearAlignButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		                // Both align flags are cleared, so one click undoes either align button.
		                for (final Trace t : TraceRegistry.getDisplayed()) {
		                    t.setUseCursorA(false);
		                    t.setUseCursorB(false);
		                }
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(clearAlignButton);

		add(new JToolBar.Separator());

		boldButton.setIcon(new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/boldbutton.png")));
		boldButton.setToolTipText("Make all Displayed traces bold "
				+ "(double line width)");
		boldButton.setFocusable(false);
		boldButton.setHorizontalTextPosition(SwingConstants.CENTER);
		boldButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		boldButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		                // The highlighted flag carries the bold setting; as with flipping, it is
		                // set rather than toggled.
		                for (final Trace t : TraceRegistry.getDisplayed()) {
		                    t.setHighlighted(true);
		                }
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(boldButton);

		clearBoldButton.setIcon(new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/clearbold.png")));
		clearBoldButton.setToolTipText("Clear all Displayed traces of "
				+ "bold setting <br />(set to single line width)");
		clearBoldButton.setFocusable(false);
		clearBoldButton.setHorizontalTextPosition(SwingConstants.CENTER);
		clearBoldButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clearBoldButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		                for (final Trace t : TraceRegistry.getDisplayed()) {
		                    t.setHighlighted(false);
		                }
		                TraceViewport.getPanel().getPlot().repaint();
		            }
		        });
		add(clearBoldButton);

		add(new JToolBar.Separator());

		autoButton.setIcon(new ImageIcon(getClass().getResource(
		                    "/au/com/pridero/otdr/gui/images/ToolBarIcons/auto.png")));
		autoButton.setToolTipText("Auto set trace parameters to best suit "
				+ "connected Virtual Fiber");
		autoButton.setFocusable(false);
		autoButton.setHorizontalTextPosition(SwingConstants.CENTER);
		autoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		autoButton.addActionListener(
		        new ActionListener() {
		            public void actionPerformed(final ActionEvent e) {
		            	// Without a connected fibre, a dialog is shown and no setting is touched.
		            	final VirtualFibre fibre = VirtualFibreRegistry.getCurrent();
		            	if (fibre == null) {
		            		JOptionPane.showMessageDialog(self, "Must connect "
		            				+ "to a virtual fibre to select optimal "
		            				+ "paramaters", "No Connected Fibre",
		            				JOptionPane.INFORMATION_MESSAGE);
		            		return;
	            		}
		            	// A fibre whose permissions lock auto parameters also returns before any
		            	// setting changes.
		            	if (!fibre.getPermissions().isAutoParametersAllowed()) {
		            		JOptionPane.showMessageDialog(self, "The use of the "
									+ "Auto Paramater Feature has been locked "
									+ "for this Virtual Fibre",
		            				"Prohibited Feature",
		            				JOptionPane.WARNING_MESSAGE);
		            		return;
		            	}
		            	// The chain picks the smallest of 5000, 25000, 50000, 75000, 125000,
		            	// 250000 and 300000 that is at least 1.5 times the fibre length, capped at
		            	// 300000. For example, a 40000 fibre gives vrange 60000, which is above
		            	// 50000 but not above 75000, so range is 75000. A vrange of exactly 50000
		            	// gets 50000.
		            	final int vrange = (int) (fibre.getLength() * 1.5);
		            	int range;
		            	if (vrange > 300000) {
		            		range = 300000;
		            	} else if (vrange > 250000) {
		            		range = 300000;
		            	} else if (vrange > 125000) {
		            		range = 250000;
		            	} else if (vrange > 75000) {
		            		range = 125000;
		            	} else if (vrange > 50000) {
		            		range = 75000;
		            	} else if (vrange > 25000) {
		            		range = 50000;
		            	} else if (vrange > 5000) {
		            		range = 25000;
		            	} else {
		            		range = 5000;
		            	}
		                // Pulse mode is reset to 0 so the search below always starts from the
		                // first mode with this range already stored.
		                TraceSettings.setIndexOfRefraction(fibre.getRefractiveIndex());
		                TraceSettings.setRangeMetres(range);
		                TraceSettings.setPulseMode(0);
		                final int length = fibre.getLength();
		                int time;
		                // Below 75000 the time is one per whole 1000 of length plus one, so 40000
		                // gives 41. Longer fibres use fixed values of 120, 150 and 180.
		                if (length < 75000) {
		                	time = (fibre.getLength() / 1000) + 1;
		                } else if (length >= 75000 && length < 100000) {
		                	time = 120;
		                } else if (length >= 100000 && length < 125000) {
		                	time = 150;
		                } else {
		                	time = 180;
		                }
		                // time / 5 is integer division, so Math.round has nothing to round and
		                // time is cut down to a multiple of 5. Length 40000 gives 41 and then 40,
		                // while length 10000 gives 11, then 10, which the floor below lifts to 20.
		                time = Math.round(time / 5) * 5;
		                if (time < 20) {
		                	time = 20;
		                }
		                // The cap only matters if a larger value reaches here; the fixed steps
		                // above never exceed 180.
		                if (time > 180) {
		                	time = 180;
		                }
		                // The same averaging time is passed to TraceAcquisition.setProgress.
		                TraceSettings.setAverageTime(time);
		                TraceAcquisition.setProgress(time);
		            	// Starting above the 0.15 limit means that a mode with an empty width list
		            	// counts as failing, because the offset keeps whatever value it held
		            	// before.
		            	double offset = 1;
		            	// Try each pulse width of the current pulse mode until a
		            	// test trace ends close enough, then move to the next mode
		            	while (true) {
			                // The mode is captured once per pass, and each pass ends by either
			                // advancing the stored mode or leaving the loop.
			                final int pulseMode = TraceSettings.getPulseMode();
			            	int[] ranges;
			            	// The switch reads the range back from TraceSettings, and any range
			            	// not listed tries only 5000. Each listed range gives an ascending
			            	// list of pulse widths for the current mode. Mode 2 lists none for
			            	// every listed range, and any mode above 2 would try only 5000.
			            	switch (TraceSettings.getRangeMetres()) {
			            		case 5000:
			            			if (TraceSettings.getPulseMode() == 0) {
			            				ranges = new int[]{5, 10, 20, 50, 100,
			            						200, 500, 1000, 2000};
			            			} else if (
			            					TraceSettings.getPulseMode() == 1) {
			            				ranges = new int[]{};
			            			} else if (
			            					TraceSettings.getPulseMode() == 2) {
				            			ranges = new int[]{};
			            			} else {
				            			ranges = new int[]{5000};
				            		}
		            				break;
		            			case 25000:
			            			if (TraceSettings.getPulseMode() == 0) {
			            				ranges = new int[]{5, 10, 20, 50, 100,
			            						200, 500, 1000, 2000};
			            			} else if (
			            					TraceSettings.getPulseMode() == 1) {
			            				ranges = new int[]{5000, 10000};
		            				} else if (
		            						TraceSettings.getPulseMode() == 2) {
				            			ranges = new int[]{};
			            			} else {
				            			ranges = new int[]{5000};
				            		}
		            				break;
			            		case 50000:
			            			if (TraceSettings.getPulseMode() == 0) {
			            				ranges = new int[]{10, 20, 50, 100, 200,
			            						500, 1000, 2000, 5000};
			            			} else if (
			            					TraceSettings.getPulseMode() == 1) {
			            				ranges = new int[]{10000, 20000};
			            			} else if (
			            					TraceSettings.getPulseMode() == 2) {
				            			ranges = new int[]{};
			            			} else {
				            			ranges = new int[]{5000};
				            		}
		            				break;
		            			case 75000:
			            			if (TraceSettings.getPulseMode() == 0) {
			            				ranges = new int[]{20, 50, 100, 200, 500,
			            						1000, 2000, 5000};
			            			} else if (
			            					TraceSettings.getPulseMode() == 1) {
			            				ranges = new int[]{10000, 20000, 30000};
			            			} else if (
			            					TraceSettings.getPulseMode() == 2) {
				            			ranges = new int[]{};
			            			} else {
				            			ranges = new int[]{5000};
				            		}
				            		break;
		            			case 125000:
			            			if (TraceSettings.getPulseMode() == 0) {
				            			ranges = new int[]{20, 50, 100, 200, 500,
				            					1000, 2000, 5000};
			            			} else if (
			            					TraceSettings.getPulseMode() == 1) {
			            				ranges = new int[]{10000, 20000, 30000};
			            			} else if (
			            					TraceSettings.getPulseMode() == 2) {
				            			ranges = new int[]{};
			            			} else {
				            			ranges = new int[]{5000};
				            		}
				            		break;
		            			case 250000:
			            			if (TraceSettings.getPulseMode() == 0) {
				            			ranges = new int[]{50, 100, 200, 500,
				            					1000, 2000, 5000, 10000, 20000};
			            			} else if (
			            					TraceSettings.getPulseMode() == 1) {
			            				ranges = new int[]{30000};
			            			} else if (
			            					TraceSettings.getPulseMode() == 2) {
				            			ranges = new int[]{};
			            			} else {
				            			ranges = new int[]{5000};
				            		}
				            		break;
		            			case 300000:
			            			if (TraceSettings.getPulseMode() == 0) {
				            			ranges = new int[]{50, 100, 200, 500,
				            					1000, 2000, 5000, 10000, 20000};
			            			} else if (
			            					TraceSettings.getPulseMode() == 1) {
			            				ranges = new int[]{30000};
			            			} else if (
			            					TraceSettings.getPulseMode() == 2) {
				            			ranges = new int[]{};
			            			} else {
				            			ranges = new int[]{5000};
				            		}
				            		break;
			            		default:
			            			ranges = new int[]{5000};
			            			break;
			            	}
			            	// Each width is stored in TraceSettings before the snapshot is taken,
			            	// so every test trace, built with a fresh random id, uses that width.
			            	for (final int r : ranges) {
			                    TraceSettings.setPulseWidth(r);
			            		final Trace test = new Trace(
		            					UUID.randomUUID().toString(),
										TraceExporter.currentStamp(),
										"testTitle",
										TraceSettings.snapshot(), fibre,
										0, 0,
										Color.BLACK,
										VirtualFibreRegistry.getMode(),
										VirtualFibreRegistry.getTailIndex());
		            			// The end noise is read only after TraceCalculator.calculate has
		            			// run on the test trace.
		            			TraceCalculator.calculate(test);
				            	offset = test.getEndNoise();
				            	// This break leaves only the for loop, at the smallest width that
				            	// passes, and the while loop then stops because the offset is
				            	// within the limit.
				            	if (offset <= 0.15) {
				            		break;
				            	}
			            	}
		            		// The mode advances only when no width passed and the mode is below 2.
		            		// For example, at range 5000 with every mode 0 width failing, the
		            		// search moves to mode 1, whose list is empty, then to mode 2, also
		            		// empty, and stops. The pulse width is left at 2000, the last one
		            		// tried.
		            		if (offset > 0.15 && pulseMode != 2) {
				            	TraceSettings.setPulseMode(pulseMode + 1);
		            		} else {
		            			break;
		            		}
		            	}
		            	// The tool panel is refreshed on every path past the two early returns, so
		            	// it shows the settings the search left behind.
		            	TraceViewport.getPanel().getPlot().getToolPanel().refresh();
		            }
		        });
		add(autoButton);
	}
}
