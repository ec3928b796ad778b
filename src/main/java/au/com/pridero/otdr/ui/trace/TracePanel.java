/*
 * Draws the displayed traces from TraceRegistry on a plot panel. A dB ruler sits to its left, a
 * distance ruler below, a control panel to its right and a measurement panel underneath. Mouse
 * input on the plot becomes changes to the shared TraceViewport state. The plot and ruler panels
 * call back into the static paintPlot, paintVerticalRuler and paintHorizontalRuler, which read
 * TraceViewport scaling and cursor positions to draw the grid, traces, event glyphs, cursor lines,
 * a zoom rectangle and straight-line fits beside the two vertical cursors. mouseMoved records
 * which cursor line or fit handle is under the pointer, and the press, release and drag handlers
 * route their action by those flags plus the viewport's zoom mode and drag mode.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.matrix.Matrix;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.TimeBase;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.display.TraceViewport;

/**
 * The panel is its own mouse listener but registers only on the plot child, so every event
 * coordinate is relative to the plot. That is the same pixel space TraceViewport uses for cursor
 * indices and for xToPixel and yToPixel.
 */
public final class TracePanel extends JPanel implements MouseListener, MouseMotionListener {
   /**
    * Both handles are 4x4 squares. drawStartFit and drawEndFit move them to the fit endpoints on
    * each paint, and mouseMoved hit-tests them, so a hit test uses wherever the last paint left
    * them.
    */
   private Rectangle startHandle;
   private Rectangle endHandle;
   /**
    * Package-private so paintPlot can draw it. Only a drag-mode-1 drag in zoom modes 1 to 3 sets
    * it, and paintPlot shows it only while dragging is true.
    */
   Rectangle selection;
   /**
    * Set on press. Zoom and pan drags replace it after each step, so each step acts on the
    * movement since the previous event, not since the press.
    */
   private Point dragStart;
   /**
    * Screen X at the press. Cursor-follow panning in zoom modes 1 and 2 measures each drag against
    * it and then moves the pointer back to it with the robot.
    */
   private int lastScreenX;
   boolean dragging;
   /**
    * Hover flags written only by mouseMoved and read by the press, release and drag handlers, so a
    * drag acts on what was under the pointer before the button went down.
    */
   private boolean nearLeftCursor;
   private boolean nearRightCursor;
   private boolean nearUpperLimit;
   private boolean nearLowerLimit;
   private boolean overStartHandle;
   private boolean overEndHandle;
   /**
    * Moves the real pointer during cursor-follow panning. It stays null if construction failed
    * before or at its creation.
    */
   private Robot robot;
   private TraceControlPanel toolPanel;
   private MeasurementPanel statusPanel;
   private JPanel plot;
   /**
    * Package-private so the static ruler painters can read their current size.
    */
   JPanel horizontalRuler;
   JPanel verticalRuler;

   public TracePanel() {
      // Handles start at the origin and only get a real position once a fit has been drawn.
      this.startHandle = new Rectangle(0, 0, 4, 4);
      this.endHandle = new Rectangle(0, 0, 4, 4);

      try {
         // The rulers and plot get this panel so their painting can call back into the static
         // paint methods here.
         this.verticalRuler = new VerticalRulerPanel(this);
         this.horizontalRuler = new HorizontalRulerPanel(this);
         this.plot = new PlotPanel(this);
         this.statusPanel = new MeasurementPanel();
         this.toolPanel = new TraceControlPanel();
         this.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
         this.setOpaque(false);
         this.verticalRuler.setBackground(new Color(255, 255, 255));
         // Fixing the vertical ruler at 40 px wide matters to paintHorizontalRuler. The horizontal
         // ruler starts under this ruler, so ruler column 40 lines up with plot column 0.
         this.verticalRuler.setMaximumSize(new Dimension(40, 32767));
         this.verticalRuler.setMinimumSize(new Dimension(40, 400));
         this.verticalRuler.setPreferredSize(new Dimension(40, 400));
         GroupLayout verticalRulerLayout = new GroupLayout(this.verticalRuler);
         this.verticalRuler.setLayout(verticalRulerLayout);
         verticalRulerLayout.setHorizontalGroup(
            verticalRulerLayout.createParallelGroup(Alignment.LEADING).addGap(0, 40, 32767));
         verticalRulerLayout.setVerticalGroup(
            verticalRulerLayout.createParallelGroup(Alignment.LEADING).addGap(0, 0, 32767));
         this.horizontalRuler.setBackground(new Color(255, 255, 255));
         this.horizontalRuler.setMaximumSize(new Dimension(32767, 40));
         this.horizontalRuler.setMinimumSize(new Dimension(400, 40));
         GroupLayout horizontalRulerLayout = new GroupLayout(this.horizontalRuler);
         this.horizontalRuler.setLayout(horizontalRulerLayout);
         horizontalRulerLayout.setHorizontalGroup(
            horizontalRulerLayout.createParallelGroup(Alignment.LEADING).addGap(0, 0, 32767));
         horizontalRulerLayout.setVerticalGroup(
            horizontalRulerLayout.createParallelGroup(Alignment.LEADING).addGap(0, 0, 32767));
         this.plot.setBackground(new Color(255, 255, 255));
         this.plot.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
         this.plot.setMinimumSize(new Dimension(600, 400));
         this.plot.setPreferredSize(new Dimension(600, 400));
         GroupLayout plotLayout = new GroupLayout(this.plot);
         this.plot.setLayout(plotLayout);
         plotLayout.setHorizontalGroup(
            plotLayout.createParallelGroup(Alignment.LEADING).addGap(0, 0, 32767));
         plotLayout.setVerticalGroup(
            plotLayout.createParallelGroup(Alignment.LEADING).addGap(0, 398, 32767));
         GroupLayout layout = new GroupLayout(this);
         this.setLayout(layout);
         // The column holds the vertical ruler and plot side by side with the horizontal ruler
         // under both, and the tool panel sits to its right. The status panel spans that whole
         // width. All gaps are zero. In GroupLayout, -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and
         // 32767 lets a component grow without limit.
         layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
               .addGroup(
                  layout.createSequentialGroup()
                     .addGroup(
                        layout.createParallelGroup(Alignment.LEADING)
                           .addGroup(
                              layout.createSequentialGroup()
                                 .addGroup(
                                    layout.createParallelGroup(Alignment.LEADING)
                                       .addGroup(
                                          Alignment.TRAILING,
                                          layout.createSequentialGroup()
                                             .addComponent(this.verticalRuler, -2, -1, -2)
                                             .addGap(0, 0, 0)
                                             .addComponent(this.plot, -2, 598, 32767)
                                       )
                                       .addComponent(this.horizontalRuler, -1, -1, 32767)
                                 )
                                 .addGap(0, 0, 0)
                                 .addComponent(this.toolPanel, -2, -1, -2)
                           )
                           .addComponent(this.statusPanel, -1, 738, 32767)
                     )
                     .addGap(0, 0, 0)
               )
         );
         // The vertical ruler and plot share one stretchable row above a horizontal ruler whose
         // height is fixed at 34 px. The tool panel stretches beside that stack, and the status
         // panel keeps its preferred height at the bottom.
         layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
               .addGroup(
                  layout.createSequentialGroup()
                     .addGroup(
                        layout.createParallelGroup(Alignment.LEADING)
                           .addGroup(
                              layout.createSequentialGroup()
                                 .addGroup(
                                    layout.createParallelGroup(Alignment.TRAILING)
                                       .addComponent(this.verticalRuler, Alignment.LEADING, -1, -1, 32767)
                                       .addComponent(this.plot, Alignment.LEADING, -1, -1, 32767)
                                 )
                                 .addGap(0, 0, 0)
                                 .addComponent(this.horizontalRuler, -2, 34, -2)
                           )
                           .addComponent(this.toolPanel, -2, 0, 32767)
                     )
                     .addGap(0, 0, 0)
                     .addComponent(this.statusPanel, -2, -1, -2)
               )
         );
         // Listeners go on the plot rather than this panel, so clicks on the rulers or side panels
         // are ignored.
         this.plot.addMouseListener(this);
         this.plot.addMouseMotionListener(this);
         // Created last, so if the platform refuses a Robot, everything else has already been
         // built and laid out.
         this.robot = new Robot();
      } catch (Exception ex) {
         // Any failure is only printed. The object is still returned, with every field after the
         // failing step left null.
         ex.printStackTrace();
      }
   }

   /**
    * paintPlot uses this to place the B level label near the plot's right edge.
    */
   public final int getPlotWidth() {
      return this.plot.getWidth();
   }

   public final int getPlotHeight() {
      return this.plot.getHeight();
   }

   public final MeasurementPanel getStatusPanel() {
      return this.statusPanel;
   }

   public final TraceControlPanel getToolPanel() {
      return this.toolPanel;
   }

   private void drawGrid(Graphics2D g2d) {
      g2d.setPaint(Color.LIGHT_GRAY);
      g2d.setStroke(new BasicStroke());

      // Grid lines run every 50 px from 50 px, across this panel's own width and height rather
      // than the plot's.
      for (int i = 50; i < this.getWidth(); i += 50) {
         Line2D line = new Line2D.Double((double)i, 0.0, (double)i, (double)this.getHeight());
         g2d.draw(line);
      }

      for (int i = 50; i < this.getHeight(); i += 50) {
         Line2D line = new Line2D.Double(0.0, (double)i, (double)this.getWidth(), (double)i);
         g2d.draw(line);
      }
   }

   /**
    * Traces are drawn in registry order, so later traces paint over earlier ones where they cross.
    */
   static void drawTraces(Graphics2D g2d) {
      for (Trace trace : TraceRegistry.getDisplayed()) {
         // Row 0 holds pixel X and row 1 pixel Y, used directly as screen coordinates. The two
         // rows must be the same length.
         int[][] plotData = trace.getPlotData();
         int[] x = plotData[0];
         int[] y = plotData[1];
         // Selection overrides the trace colour with red, and highlighting only changes the width
         // to 2 px. A trace can be both red and thick.
         if (trace.isSelected()) {
            g2d.setPaint(Color.RED);
         } else {
            g2d.setPaint(trace.getColour());
         }

         if (trace.isHighlighted()) {
            g2d.setStroke(new BasicStroke(2.0F));
         } else {
            g2d.setStroke(new BasicStroke(1.0F));
         }

         // Joins consecutive points into a polyline, so a trace with fewer than two points draws
         // nothing.
         for (int i = 1; i < x.length; i++) {
            g2d.drawLine(x[i - 1], y[i - 1], x[i], y[i]);
         }
      }
   }

   static void drawEventMarkers(Graphics2D g2d) {
      for (Trace trace : TraceRegistry.getDisplayed()) {
         VirtualFibre fibre = trace.getFibre();
         TimeBase ts = trace.getTimeBase();
         // Each trace's fibre permissions decide on their own whether that trace gets markers.
         if (fibre.getPermissions().canViewEventIcons()) {
            double left = TraceViewport.getMinX();
            double right = TraceViewport.getMaxX();
            int rangeMetres = ts.getRangeMetres();
            // Glyphs start 9 px left of the event's pixel. A flipped trace changes this to -4,
            // which moves them 4 px right instead.
            int markerOffset = 9;
            // Extra vertical pixel shift from the trace, truncated toward zero when added to the
            // marker's Y.
            double ys = trace.getCursorShift();
            boolean allowMarker = false;
            // Direction decides which end of each event is marked: the start position when it
            // equals UserPaths.aEnd, the end position otherwise. It also swaps the glyphs for
            // type codes 0 and 1 below.
            if (trace.getDirection() == UserPaths.aEnd) {
               allowMarker = true;
            }

            for (Event evt : trace.getEvents()) {
               int evtPos;
               if (allowMarker) {
                  evtPos = evt.getStartPosition();
               } else {
                  evtPos = evt.getEndPosition();
               }

               // Rescales the stored position by the ratio of the fibre's refractive index to the
               // timebase's. For example, a position of 10000 with a ratio of 1.25 becomes 8000.
               evtPos = (int)((double)evtPos / (fibre.getRefractiveIndex() / (double)ts.getRefractiveIndex()));
               if (trace.isFlipped()) {
                  // Mirrors the position about the trace range. With a range of 20000, a position
                  // of 8000 and a slide offset of 0, this gives 12001. Unflipped traces use the
                  // shift offset instead.
                  evtPos = rangeMetres - evtPos + 1 - trace.getSlideOffset();
                  markerOffset = -4;
               } else {
                  evtPos -= trace.getShiftOffset();
               }

               // Markers are drawn only for events strictly inside the visible X range and before
               // the range end, and only when isEnabled returns false.
               if ((double)evtPos > left
                  && (double)evtPos < right
                  && evtPos < rangeMetres
                  && !evt.isEnabled()) {
                  // The trace's value at the event position sets the glyph's height. The vertical
                  // offset is scaled by 1000 into the same units, so a sample of 5000 with offset
                  // 2 maps from 7000.
                  int px = trace.sampleAt((double)evtPos);
                  int py = px + trace.getVerticalOffset() * 1000;
                  py = TraceViewport.yToPixel((double)py);
                  // Puts the glyph 7 px below the trace line, plus the trace's cursor shift.
                  py += 7 + (int)ys;
                  int x = TraceViewport.xToPixel((double)evtPos);
                  x -= markerOffset;
                  if (trace.isSelected()) {
                     g2d.setPaint(Color.RED);
                  } else {
                     g2d.setPaint(trace.getColour());
                  }

                  // Each handled type code has its own fixed glyph drawn as line segments from the
                  // top-left point (x, py). Any other code draws nothing.
                  if (evt.getTypeCode() == 3) {
                     g2d.drawLine(x, py, x + 3, py);
                     g2d.drawLine(x + 3, py, x + 6, py + 6);
                     g2d.drawLine(x + 6, py + 6, x + 9, py + 6);
                  } else if (evt.getTypeCode() == 2) {
                     g2d.drawLine(x, py + 5, x + 3, py + 5);
                     g2d.drawLine(x + 3, py + 5, x + 3, py);
                     g2d.drawLine(x + 3, py, x + 6, py);
                     g2d.drawLine(x + 6, py, x + 6, py + 10);
                     g2d.drawLine(x + 6, py + 10, x + 9, py + 10);
                  } else if (evt.getTypeCode() == 8) {
                     g2d.drawLine(x, py + 10, x + 4, py + 10);
                     g2d.drawLine(x + 4, py + 16, x + 4, py + 4);
                     g2d.drawLine(x + 4, py + 16, x + 8, py + 20);
                     g2d.drawLine(x + 4, py + 4, x + 8, py);
                     g2d.drawLine(x + 8, py, x + 8, py + 20);
                     g2d.drawLine(x + 8, py + 16, x + 11, py + 16);
                     g2d.drawLine(x + 8, py + 12, x + 11, py + 12);
                     g2d.drawLine(x + 8, py + 8, x + 11, py + 8);
                     g2d.drawLine(x + 8, py + 4, x + 11, py + 4);
                  } else if (evt.getTypeCode() == 10) {
                     g2d.drawLine(x, py + 5, x + 3, py + 5);
                     g2d.drawLine(x + 3, py + 5, x + 3, py);
                     g2d.drawLine(x + 3, py, x + 6, py);
                     g2d.drawLine(x + 6, py, x + 6, py + 5);
                     g2d.drawLine(x + 6, py + 5, x + 9, py + 5);
                  } else if (evt.getTypeCode() == 6) {
                     // Type 6 is drawn in light grey whatever the trace's selection or colour, and
                     // the previous colour is restored so later glyphs keep the trace colour.
                     Color oldColor = g2d.getColor();
                     g2d.setPaint(Color.LIGHT_GRAY);
                     g2d.drawLine(x, py + 5, x + 3, py + 5);
                     g2d.drawLine(x + 3, py + 5, x + 3, py);
                     g2d.drawLine(x + 3, py, x + 6, py);
                     g2d.drawLine(x + 6, py, x + 6, py + 5);
                     g2d.drawLine(x + 6, py + 5, x + 9, py + 5);
                     g2d.setPaint(oldColor);
                  } else if (allowMarker && evt.getTypeCode() == 1 || !allowMarker && evt.getTypeCode() == 0) {
                     g2d.drawLine(x, py + 5, x + 3, py + 5);
                     g2d.drawLine(x + 3, py + 5, x + 3, py);
                     g2d.drawLine(x + 3, py, x + 6, py);
                     g2d.drawLine(x + 6, py, x + 6, py + 10);
                  } else if (allowMarker && evt.getTypeCode() == 0 || !allowMarker && evt.getTypeCode() == 1) {
                     g2d.drawLine(x + 9, py + 10, x + 9, py);
                     g2d.drawLine(x + 9, py, x + 12, py);
                     g2d.drawLine(x + 12, py, x + 12, py + 5);
                     g2d.drawLine(x + 12, py + 5, x + 15, py + 5);
                  }
               }
            }
         }
      }
   }

   /**
    * Fits a straight line through the selected trace's samples in the left-margin window that ends
    * at cursor 1, and draws it with a square handle at its left end. Nothing is drawn with no
    * selection, fewer than two points, or cursor 1 past the last sample.
    */
   final void drawStartFit(Graphics2D g2d) {
      Trace cTrace = TraceRegistry.getSelected();
      if (cTrace != null) {
         g2d.setPaint(Color.BLACK);
         g2d.setStroke(new BasicStroke(1.0F));
         int[][] plotData = cTrace.getPlotData();
         int[] x = plotData[0];
         int[] ys = plotData[1];
         if (x.length >= 2) {
            int numSamples = TraceViewport.getLeftMargin();
            int cursorIndex1 = TraceViewport.getCursorIndex1();
            int startX = cursorIndex1 - numSamples;
            // Clamps the window to the first sample. Example: margin 30, cursor 100, first x 80
            // gives a start of 70, which is clamped to 80 with 20 samples.
            if (startX < x[0]) {
               startX = x[0];
               numSamples = cursorIndex1 - startX;
            }

            if (cursorIndex1 <= x[x.length - 1]) {
               if (numSamples >= 2) {
                  Point points[] = new Point[numSamples];
                  // Requires the X row to be sorted ascending. If the window start is not an exact
                  // X value, the search is negative and no fit is drawn.
                  int index = Arrays.binarySearch(x, startX);
                  if (index >= 0) {
                     // Fit X values are offsets 0 to n-1 from the window start rather than pixel
                     // columns, so the intercept is the Y at startX.
                     for (int i = 0; i < numSamples; index++) {
                        points[i] = new Point(i, ys[index]);
                        i++;
                     }

                     double[] coeffs = fitLinear(points);
                     int y1 = (int)coeffs[0];
                     // The right end is the fitted value at offset n, which is the cursor column
                     // when X values are consecutive pixels.
                     int y2 = (int)((double)numSamples * coeffs[1] + coeffs[0]);
                     g2d.drawLine(startX, y1, cursorIndex1, y2);
                     // The offset of 2 centres the 4 px handle on the fit's start point, where
                     // mouseMoved will find it.
                     this.startHandle.setLocation(startX - 2, y1 - 2);
                     g2d.fill(this.startHandle);
                  }
               }
            }
         }
      }
   }

   /**
    * The mirror of drawStartFit for cursor 2. It fits the right-margin window that starts at
    * cursor 2 and puts the handle at the window's right end.
    */
   final void drawEndFit(Graphics2D g2d) {
      Trace cTrace = TraceRegistry.getSelected();
      if (cTrace != null) {
         g2d.setPaint(Color.BLACK);
         g2d.setStroke(new BasicStroke(1.0F));
         int[][] plotData = cTrace.getPlotData();
         int[] x = plotData[0];
         int[] ys = plotData[1];
         if (x.length >= 2) {
            int numSamples = TraceViewport.getRightMargin();
            int cursorIndex2 = TraceViewport.getCursorIndex2();
            int endX = cursorIndex2 + numSamples;
            if (cursorIndex2 >= x[0]) {
               // Clamps the window to the last sample. Example: cursor 500, margin 30, last x 520
               // gives an end of 530, which is clamped to 520 with 20 samples.
               if (endX > x[x.length - 1]) {
                  endX = x[x.length - 1];
                  numSamples = endX - cursorIndex2;
               }

               if (numSamples >= 2) {
                  Point points[] = new Point[numSamples];
                  int index = Arrays.binarySearch(x, cursorIndex2);
                  if (index >= 0) {
                     for (int i = 0; i < numSamples; index++) {
                        points[i] = new Point(i, ys[index]);
                        i++;
                     }

                     double[] coeffs = fitLinear(points);
                     int y1 = (int)coeffs[0];
                     int y2 = (int)((double)numSamples * coeffs[1] + coeffs[0]);
                     g2d.drawLine(cursorIndex2, y1, endX, y2);
                     // Centres the handle on the fit's right end, matching the
                     // intercept-plus-slope value computed for endX.
                     this.endHandle.setLocation(endX - 2, y2 - 2);
                     g2d.fill(this.endHandle);
                  }
               }
            }
         }
      }
   }

   // Straight-line fit through the points; returns {intercept, slope}, or null on failure.
   private static double[] fitLinear(Point[] points) {
      // Two columns give a first-degree polynomial, so the coefficients come back as degree 0 then
      // degree 1.
      int order = 2;
      int size = points.length;
      Matrix A = new Matrix(size, order);
      Matrix y = new Matrix(size, 1);

      for (int i = 0; i < order; i++) {
         for (int j = 0; j < size; j++) {
            // Column i holds x to the power i, which is a column of ones and then the X values
            // themselves.
            A.set(j, i, Math.pow((double)points[j].x, (double)i));
         }
      }

      for (int i = 0; i < size; i++) {
         y.set(i, 0, (double)points[i].y);
      }

      // Any RuntimeException from solve, including a singular or degenerate system, is printed and
      // turned into null rather than passed on.
      try {
         Matrix coeffs;
         coeffs = A.solve(y);
         return coeffs.getRowPackedCopy();
      } catch (RuntimeException ex) {
         ex.printStackTrace();
         return null;
      }
   }

   @Override
   public final void mouseEntered(MouseEvent e) {
      this.updateCursor();
   }

   @Override
   public final void mousePressed(MouseEvent e) {
      // Both the plot position and the screen X are captured so later drags can measure movement
      // in either space.
      this.dragStart = new Point(e.getX(), e.getY());
      this.lastScreenX = e.getXOnScreen();
      // A rubber-band drag starts only in a nonzero zoom mode with drag mode 1, and only when
      // the pointer is not over a cursor line or fit handle. paintPlot draws the selection only
      // while this flag is true.
      if (TraceViewport.getZoomMode() == 0
         || TraceViewport.getDragMode() != 1
         || this.nearLeftCursor
         || this.nearRightCursor
         || this.nearUpperLimit
         || this.nearLowerLimit
         || this.overStartHandle
         || this.overEndHandle) {
         this.dragging = false;
      } else {
         this.dragging = true;
      }
   }

   @Override
   public final void mouseReleased(MouseEvent e) {
      // Runs the rubber-band zoom under the same conditions that set dragging in mousePressed.
      // Otherwise the release does nothing, so dragging is not cleared by this handler.
      if (TraceViewport.getZoomMode() != 0
         && TraceViewport.getDragMode() == 1
         && !this.nearLeftCursor
         && !this.nearRightCursor
         && !this.nearUpperLimit
         && !this.nearLowerLimit
         && !this.overStartHandle
         && !this.overEndHandle) {
         this.dragging = false;
         double xdelta;
         // The deltas are absolute sizes, so a drag works in any direction.
         if (this.dragStart.getX() < (double)e.getX()) {
            xdelta = (double)e.getX() - this.dragStart.getX();
         } else {
            xdelta = this.dragStart.getX() - (double)e.getX();
         }

         double ydelta;
         if (this.dragStart.getY() < (double)e.getY()) {
            ydelta = (double)e.getY() - this.dragStart.getY();
         } else {
            ydelta = this.dragStart.getY() - (double)e.getY();
         }

         // Zooms only when the box is over 10 px on both axes. A press at (100,100) and release at
         // (105,200) gives an X size of 5, so it does not zoom.
         if (xdelta > 10.0 && ydelta > 10.0) {
            TraceViewport.zoomToRegion(this.dragStart, new Point(e.getX(), e.getY()));
         }

         // With dragging now false, the repaint removes the selection rectangle even when no zoom
         // happened.
         this.repaint();
      }
   }

   @Override
   public final void mouseClicked(MouseEvent e) {
      if (SwingUtilities.isRightMouseButton(e)) {
         // A right click anywhere on the plot opens a new popup menu at the click point.
         new GraphPopupMenu().show(this.plot, e.getX(), e.getY());
      } else if (e.getButton() == 1 && e.getClickCount() == 1) {
         // Each armed placement moves its cursor to the click. Vertical cursors take X and
         // horizontal ones take Y, so several armed placements all land on one click.
         if (TraceViewport.isPlacingAVertical()) {
            TraceViewport.setCursorIndex1(e.getX(), true);
         }

         if (TraceViewport.isPlacingBVertical()) {
            TraceViewport.setCursorIndex2(e.getX(), true);
         }

         if (TraceViewport.isPlacingAHorizontal()) {
            TraceViewport.setCursorIndex3(e.getY(), true);
         }

         if (TraceViewport.isPlacingBHorizontal()) {
            TraceViewport.setCursorIndex4(e.getY(), true);
         }

         // Every placement is disarmed after any single left click, even when none was armed.
         TraceViewport.setPlacingAVertical(false);
         TraceViewport.setPlacingBVertical(false);
         TraceViewport.setPlacingAHorizontal(false);
         TraceViewport.setPlacingBHorizontal(false);
         this.plot.repaint();
      }
   }

   @Override
   public final void mouseExited(MouseEvent e) {
      // Cursor type 0 is DEFAULT_CURSOR, restored when the pointer leaves the plot.
      this.setCursor(new Cursor(0));
   }

   @Override
   public final void mouseMoved(MouseEvent e) {
      int x1 = TraceViewport.getCursorIndex1();
      int x2 = TraceViewport.getCursorIndex2();
      int y1 = TraceViewport.getCursorIndex3();
      int y2 = TraceViewport.getCursorIndex4();
      // Coming within 5 px of a cursor line grabs it, a horizontal one only while shown. The
      // tests run in this order, so cursor 1 wins where lines overlap. E_RESIZE_CURSOR (11)
      // signals a sideways drag, and at most one flag is left true.
      if (e.getX() >= x1 - 5 && e.getX() <= x1 + 5) {
         this.setCursor(new Cursor(11));
         this.nearLeftCursor = true;
         this.nearRightCursor = false;
         this.nearUpperLimit = false;
         this.nearLowerLimit = false;
         this.overStartHandle = false;
         this.overEndHandle = false;
      } else if (e.getX() >= x2 - 5 && e.getX() <= x2 + 5) {
         this.setCursor(new Cursor(11));
         this.nearLeftCursor = false;
         this.nearRightCursor = true;
         this.nearUpperLimit = false;
         this.nearLowerLimit = false;
         this.overStartHandle = false;
         this.overEndHandle = false;
      } else if (TraceViewport.isShowHorizontalCursors() && e.getY() >= y1 - 5 && e.getY() <= y1 + 5) {
         if (TraceViewport.isShowHorizontalCursors()) {
            this.setCursor(new Cursor(8));
            this.nearLeftCursor = false;
            this.nearRightCursor = false;
            this.nearUpperLimit = true;
            this.nearLowerLimit = false;
            this.overStartHandle = false;
            this.overEndHandle = false;
         }
      } else if (TraceViewport.isShowHorizontalCursors() && e.getY() >= y2 - 5 && e.getY() <= y2 + 5) {
         if (TraceViewport.isShowHorizontalCursors()) {
            this.setCursor(new Cursor(8));
            this.nearLeftCursor = false;
            this.nearRightCursor = false;
            this.nearUpperLimit = false;
            this.nearLowerLimit = true;
            this.overStartHandle = false;
            this.overEndHandle = false;
         }
      } else if (this.startHandle.contains(new Point(e.getX(), e.getY()))) {
         this.setCursor(new Cursor(11));
         this.nearLeftCursor = false;
         this.nearRightCursor = false;
         this.nearUpperLimit = false;
         this.nearLowerLimit = false;
         this.overStartHandle = true;
         this.overEndHandle = false;
      } else if (this.endHandle.contains(new Point(e.getX(), e.getY()))) {
         this.setCursor(new Cursor(11));
         this.nearLeftCursor = false;
         this.nearRightCursor = false;
         this.nearUpperLimit = false;
         this.nearLowerLimit = false;
         this.overStartHandle = false;
         this.overEndHandle = true;
      } else {
         // Away from everything, the cursor follows the drag mode and all hover flags are cleared.
         this.updateCursor();
         this.nearLeftCursor = false;
         this.nearRightCursor = false;
         this.nearUpperLimit = false;
         this.nearLowerLimit = false;
         this.overStartHandle = false;
         this.overEndHandle = false;
      }
   }

   @Override
   public final void mouseDragged(MouseEvent e) {
      // Nothing happens while no trace is displayed, and no repaint is done either.
      if (TraceRegistry.getDisplayed().length != 0) {
         // Each zoom mode routes the drag by the flag set in mouseMoved. A grabbed line or handle
         // always takes precedence over the drag-mode action.
         if (TraceViewport.getZoomMode() == 0) {
            if (this.nearLeftCursor) {
               TraceViewport.setCursorIndex1(e.getX(), true);
            } else if (this.nearRightCursor) {
               TraceViewport.setCursorIndex2(e.getX(), true);
            } else if (this.nearUpperLimit) {
               TraceViewport.setCursorIndex3(e.getY(), true);
            } else if (this.nearLowerLimit) {
               TraceViewport.setCursorIndex4(e.getY(), true);
            } else if (this.overStartHandle) {
               TraceViewport.setLeftMargin(e.getX());
            } else if (this.overEndHandle) {
               TraceViewport.setRightMargin(e.getX());
            } else if (TraceViewport.getDragMode() == 0) {
               // Zoom fraction is twice the move over the plot width. Dragging 60 px left on a 600
               // px plot gives 0.2, and dragging right gives a negative value.
               double xoff = (this.dragStart.getX() - (double)e.getX()) / (double)this.plot.getWidth();
               xoff *= 2.0;
               double yoff = (this.dragStart.getY() - (double)e.getY()) / (double)this.plot.getWidth();
               yoff *= 2.0;
               TraceViewport.zoomX(xoff);
               TraceViewport.zoomY(yoff);
               // Rebasing here makes the zoom incremental, so holding still between events adds
               // nothing.
               this.dragStart = new Point(e.getX(), e.getY());
            }
         }

         // Zoom mode 1 differs from mode 0 in how cursor 1 behaves and in adding pan and
         // rubber-band drags. Dragging cursor 1 scrolls the view under it instead of moving the
         // line.
         if (TraceViewport.getZoomMode() == 1) {
            if (this.nearLeftCursor) {
               // Pans by the screen distance from the press column, then the pointer is moved back
               // to that column. From 500 to 510 on screen this pans by -10 and leaves the pointer
               // at 500.
               TraceViewport.pan((int)(this.lastScreenX - e.getXOnScreen()), 0);
               TraceViewport.centerOnCursor1();
               this.robot.mouseMove(this.lastScreenX, e.getYOnScreen());
            } else if (this.nearRightCursor) {
               TraceViewport.setCursorIndex2(e.getX(), true);
            } else if (this.nearUpperLimit) {
               TraceViewport.setCursorIndex3(e.getY(), true);
            } else if (this.nearLowerLimit) {
               TraceViewport.setCursorIndex4(e.getY(), true);
            } else if (this.overStartHandle) {
               TraceViewport.setLeftMargin(e.getX());
            } else if (this.overEndHandle) {
               TraceViewport.setRightMargin(e.getX());
            } else if (TraceViewport.getDragMode() == 2) {
               // Pans only horizontally, by the plot-pixel movement since the last event.
               TraceViewport.pan((int)(e.getX() - this.dragStart.getX()), 0);
               this.dragStart = new Point(e.getX(), e.getY());
            } else if (TraceViewport.getDragMode() == 0) {
               double xoff = (this.dragStart.getX() - (double)e.getX()) / (double)this.plot.getWidth();
               xoff *= 2.0;
               double yoff = (this.dragStart.getY() - (double)e.getY()) / (double)this.plot.getWidth();
               yoff *= 2.0;
               TraceViewport.zoomX(xoff);
               TraceViewport.zoomY(yoff);
               this.dragStart = new Point(e.getX(), e.getY());
            } else if (TraceViewport.getDragMode() == 1) {
               double startX;
               double deltaX;
               // Builds the rectangle from the top-left corner and positive sizes. A press at
               // (200,150) dragged to (120,180) gives a rectangle at (120,150) sized 80 by 30.
               if (e.getX() <= this.dragStart.getX()) {
                  startX = e.getX();
                  deltaX = this.dragStart.getX() - (double)e.getX();
               } else {
                  startX = this.dragStart.getX();
                  deltaX = e.getX() - this.dragStart.getX();
               }

               double startY;
               double deltaY;
               if (e.getY() <= this.dragStart.getY()) {
                  startY = e.getY();
                  deltaY = this.dragStart.getY() - (double)e.getY();
               } else {
                  startY = this.dragStart.getY();
                  deltaY = e.getY() - this.dragStart.getY();
               }

               this.selection = new Rectangle((int)startX, (int)startY, (int)deltaX, (int)deltaY);
            }
         }

         // Zoom mode 2 mirrors mode 1 but pins cursor 2 instead of cursor 1. Cursor 1 then moves
         // normally.
         if (TraceViewport.getZoomMode() == 2) {
            if (this.nearLeftCursor) {
               TraceViewport.setCursorIndex1(e.getX(), true);
            } else if (this.nearRightCursor) {
               TraceViewport.pan((int)(this.lastScreenX - e.getXOnScreen()), 0);
               TraceViewport.centerOnCursor2();
               this.robot.mouseMove(this.lastScreenX, e.getYOnScreen());
            } else if (this.nearUpperLimit) {
               TraceViewport.setCursorIndex3(e.getY(), true);
            } else if (this.nearLowerLimit) {
               TraceViewport.setCursorIndex4(e.getY(), true);
            } else if (this.overStartHandle) {
               TraceViewport.setLeftMargin(e.getX());
            } else if (this.overEndHandle) {
               TraceViewport.setRightMargin(e.getX());
            } else if (TraceViewport.getDragMode() == 2) {
               TraceViewport.pan((int)(e.getX() - this.dragStart.getX()), 0);
               this.dragStart = new Point(e.getX(), e.getY());
            } else if (TraceViewport.getDragMode() == 0) {
               double xoff = (this.dragStart.getX() - (double)e.getX()) / (double)this.plot.getWidth();
               xoff *= 2.0;
               double yoff = (this.dragStart.getY() - (double)e.getY()) / (double)this.plot.getWidth();
               yoff *= 2.0;
               TraceViewport.zoomX(xoff);
               TraceViewport.zoomY(yoff);
               this.dragStart = new Point(e.getX(), e.getY());
            } else if (TraceViewport.getDragMode() == 1) {
               double startX;
               double deltaX;
               if (e.getX() <= (double)this.dragStart.getX()) {
                  startX = (double)e.getX();
                  deltaX = this.dragStart.getX() - (double)e.getX();
               } else {
                  startX = this.dragStart.getX();
                  deltaX = (double)e.getX() - this.dragStart.getX();
               }

               double startY;
               double deltaY;
               if (e.getY() <= (double)this.dragStart.getY()) {
                  startY = (double)e.getY();
                  deltaY = this.dragStart.getY() - (double)e.getY();
               } else {
                  startY = this.dragStart.getY();
                  deltaY = (double)e.getY() - this.dragStart.getY();
               }

               this.selection = new Rectangle((int)startX, (int)startY, (int)deltaX, (int)deltaY);
            }
         }

         // Zoom mode 3 pans on both axes and scales the vertical zoom by plot height. Cursor lines
         // and handles move as in mode 0.
         if (TraceViewport.getZoomMode() == 3) {
            if (this.nearLeftCursor) {
               TraceViewport.setCursorIndex1(e.getX(), true);
            } else if (this.nearRightCursor) {
               TraceViewport.setCursorIndex2(e.getX(), true);
            } else if (this.nearUpperLimit) {
               TraceViewport.setCursorIndex3(e.getY(), true);
            } else if (this.nearLowerLimit) {
               TraceViewport.setCursorIndex4(e.getY(), true);
            } else if (this.overStartHandle) {
               TraceViewport.setLeftMargin(e.getX());
            } else if (this.overEndHandle) {
               TraceViewport.setRightMargin(e.getX());
            } else if (TraceViewport.getDragMode() == 2) {
               TraceViewport.pan((int)(e.getX() - this.dragStart.getX()), (int)(e.getY() - this.dragStart.getY()));
               this.dragStart = new Point(e.getX(), e.getY());
            } else if (TraceViewport.getDragMode() == 0) {
               double xoff = (this.dragStart.getX() - (double)e.getX()) / (double)this.plot.getWidth();
               xoff *= 2.0;
               double yoff = (this.dragStart.getY() - (double)e.getY()) / (double)this.plot.getHeight();
               yoff *= 2.0;
               TraceViewport.zoomX(xoff);
               TraceViewport.zoomY(yoff);
               this.dragStart = new Point(e.getX(), e.getY());
            } else if (TraceViewport.getDragMode() == 1) {
               double startX;
               double deltaX;
               if (e.getX() <= this.dragStart.getX()) {
                  startX = e.getX();
                  deltaX = this.dragStart.getX() - (double)e.getX();
               } else {
                  startX = this.dragStart.getX();
                  deltaX = e.getX() - this.dragStart.getX();
               }

               double startY;
               double deltaY;
               if (e.getY() <= this.dragStart.getY()) {
                  startY = e.getY();
                  deltaY = this.dragStart.getY() - (double)e.getY();
               } else {
                  startY = this.dragStart.getY();
                  deltaY = e.getY() - this.dragStart.getY();
               }

               this.selection = new Rectangle((int)startX, (int)startY, (int)deltaX, (int)deltaY);
            }
         }

         // The rulers repaint with the plot so their labels track any zoom or pan just applied.
         this.plot.repaint();
         this.horizontalRuler.repaint();
         this.verticalRuler.repaint();
      }
   }

   /**
    * Checks run in order and later ones override earlier ones: hand for drag mode 2, crosshair for 1,
    * move for 0, and the default arrow whenever a cursor placement is armed.
    */
   private void updateCursor() {
      if (TraceViewport.getDragMode() == 2) {
         this.setCursor(new Cursor(12));
      }

      if (TraceViewport.getDragMode() == 1) {
         this.setCursor(new Cursor(1));
      }

      if (TraceViewport.getDragMode() == 0) {
         this.setCursor(new Cursor(13));
      }

      if (TraceViewport.isPlacingAHorizontal()
         || TraceViewport.isPlacingAVertical()
         || TraceViewport.isPlacingBHorizontal()
         || TraceViewport.isPlacingBVertical()) {
         this.setCursor(new Cursor(0));
      }
   }

   // Paints the dB scale on the vertical ruler.
   static void paintVerticalRuler(TracePanel panel, Graphics graphics) {
      Graphics2D g2d = (Graphics2D)graphics;
      // With no traces displayed, the ruler is left blank.
      if (TraceRegistry.getDisplayed().length > 0) {
         g2d.drawString("dB", 20, 20);

         // A tick every 50 px. The label is the value divided by 1000, rounded to two decimals and
         // negated: yStep 20, minY 0 and i 50 give 1000, shown as -1.0.
         for (int i = 50; i < panel.verticalRuler.getHeight(); i += 50) {
            g2d.drawLine(panel.verticalRuler.getWidth() - 5, i, panel.verticalRuler.getWidth(), i);
            g2d.drawString(String.valueOf(-(Math.round((TraceViewport.getYStep() * i
               + TraceViewport.getMinY()) / 10.0) / 100.0)), 2, i + 5);
         }
      }
   }

   // Paints the distance scale (km) on the horizontal ruler.
   static void paintHorizontalRuler(TracePanel panel, Graphics graphics) {
      Graphics2D g2d = (Graphics2D)graphics;
      if (TraceRegistry.getDisplayed().length > 0) {
         g2d.drawString("Km", 1, 20);

         // Ticks start at 40 px to skip the part under the vertical ruler. i - 40 is the plot
         // column, whose position is rounded to whole units and then divided by 1000. For example,
         // 1234.6 shows as 1.235.
         for (int i = 40; i < panel.horizontalRuler.getWidth(); i += 50) {
            g2d.drawLine(i, 0, i, 5);
            g2d.drawString(String.valueOf(Math.round(TraceViewport.pixelToX(i - 40)) / 1000.0), i - 15, 20);
         }
      }
   }

   // Paints grid, traces, event markers, zoom selection, cursors and fit lines on the plot.
   static void paintPlot(TracePanel panel, Graphics graphics) {
      // Paint order gives the layering: grid, then event markers, then traces over them, then the
      // zoom box, cursors and fits on top. Without a selected trace, only the grid is drawn.
      Graphics2D g2d = (Graphics2D)graphics;
      g2d.setStroke(new BasicStroke(1.0F));
      panel.drawGrid(g2d);
      if (TraceRegistry.getSelected() != null) {
         if (TraceViewport.isShowEventIcons()) {
            drawEventMarkers(g2d);
         }

         drawTraces(g2d);
         if (panel.dragging && panel.selection != null) {
            g2d.setPaint(Color.BLACK);
            g2d.setStroke(new BasicStroke());
            g2d.draw(panel.selection);
         }

         g2d.setPaint(Color.BLACK);
         g2d.setStroke(new BasicStroke(1.0F));
         g2d.setFont(new Font("Arial", 1, 12));
         // Cursor pixel indices are recalculated from the cursors' stored X positions on every
         // paint, so the lines stay on the same data points after zooming or panning.
         int x1 = TraceViewport.xToPixel(TraceViewport.getCursorX1());
         int x2 = TraceViewport.xToPixel(TraceViewport.getCursorX2());
         TraceViewport.setCursorIndex1(x1, false);
         TraceViewport.setCursorIndex2(x2, false);
         g2d.drawLine(TraceViewport.getCursorIndex1(), 0, TraceViewport.getCursorIndex1(), panel.getHeight());
         // Cursor 2, and horizontal cursor B below, use a dash of 30 px on and 10 px off to tell B
         // from the solid A line.
         g2d.setStroke(new BasicStroke(1.0F, 0, 0, 2.0F, new float[]{30.0F, 10.0F}, 0.0F));
         g2d.drawLine(TraceViewport.getCursorIndex2(), 0, TraceViewport.getCursorIndex2(), panel.getHeight());
         if (TraceViewport.isShowHorizontalCursors()) {
            double levelA = TraceViewport.getCursorY1();
            double levelB = TraceViewport.getCursorY2();
            g2d.setStroke(new BasicStroke(1.0F));
            g2d.drawLine(0, TraceViewport.getCursorIndex3(), panel.getWidth(), TraceViewport.getCursorIndex3());
            g2d.setStroke(new BasicStroke(1.0F, 0, 0, 2.0F, new float[]{30.0F, 10.0F}, 0.0F));
            g2d.drawLine(0, TraceViewport.getCursorIndex4(), panel.getWidth(), TraceViewport.getCursorIndex4());
            // Levels are rounded before scaling, so they show to three decimals. A at 3456.4 and B
            // at 5000 show as 3.456dB, 5.0dB and B-A=1.544dB.
            double roundedA = Math.round(levelA);
            double roundedB = Math.round(levelB);
            g2d.drawString(roundedA / 1000.0 + "dB", 5, TraceViewport.getCursorIndex3() - 5);
            g2d.drawString(new StringBuilder("B-A=").append((roundedB - roundedA) / 1000.0).append("dB").toString(), 5,
               TraceViewport.getCursorIndex3() + 15);
            g2d.drawString(roundedB / 1000.0 + "dB", panel.getPlotWidth() - 60, TraceViewport.getCursorIndex4() - 5);
         }

         // Fit lines are drawn only in loss modes 1 and 2. In other modes the handles keep their
         // last positions.
         if (TraceViewport.getLossMode() == 1 || TraceViewport.getLossMode() == 2) {
            panel.drawStartFit(g2d);
            panel.drawEndFit(g2d);
         }

         // Leaves a plain solid stroke so a dashed cursor stroke does not carry over to later
         // drawing with this Graphics.
         g2d.setStroke(new BasicStroke(1.0F));
      }
   }
}
