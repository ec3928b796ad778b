/*
 * Renders tree nodes with an icon, colour and HTML tooltip chosen by the node's user object. A
 * Trace shows its acquisition settings, a KeyValue cable/fibre pair lists the traces in its
 * series, and a Label cable lists its fibres. Colours come from TraceRegistry state: red marks the
 * selected trace or the fibre and cable it belongs to, and blue marks a fibre or cable with a
 * displayed trace. The same component instance is returned for every row, so each call resets the
 * font and tooltip before styling.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.trace.KeyValue;
import au.com.pridero.otdr.trace.Label;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.trace.TimeBase;

final class TreeNodeRenderer extends DefaultTreeCellRenderer {

  @Override
  public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
      boolean hasFocus) {
    Trace trace;
    TimeBase traceSettings;
    String direction;
    // The superclass sets text, selection colours and default icon first; the branches below then
    // override the icon and foreground.
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    DefaultMutableTreeNode file = (DefaultMutableTreeNode) value;
    ClassLoader classLoader = getClass().getClassLoader();
    setFont(new Font("Arial", 0, 14));
    // A tooltip left from the previous row must be cleared, so nodes matched by no branch end up
    // without one.
    setToolTipText(null);

    if (file.getUserObject() instanceof Trace) {
      trace = (Trace) file.getUserObject();
      traceSettings = trace.getTimeBase();
      // Any direction other than the A end is labelled B-A.
      if (trace.getDirection() == UserPaths.aEnd) {
        direction = "A-B";
      } else {
        direction = "B-A";
      }
      // Range is divided by 1000 to turn metres into kilometres, and both values are passed to
      // UiUtils.roundTo with 2.
      double range = UiUtils.roundTo((double) (traceSettings.getRangeMetres() / 1000), 2);
      double resolution = UiUtils.roundTo(traceSettings.getSampleSpacing(), 2);
      setToolTipText(new StringBuilder().append("<html><body><tr><td align='center' bgColor='#9999ff'><b>Trace Details</b></td></tr><tr><td bgColor='#FFFFFF'><b>Cable: </b> ").append(trace.getTitle()).append("<br /><b>Fibre: </b> ")
          .append(trace.getSubtitle()).append("<br /><b>Trace: </b> ").append(trace.getLabel()).append("<br /><b>Wavelength: </b>").append(traceSettings.getWavelength())
          .append(" nM<br /><b>Direction Taken: </b> ").append(direction).append("<br /><b>Pulse Width: </b>").append(traceSettings.getPulseWidth()).append(" nS")
          .append("<br /><b>Range: </b> ").append(range).append(" Kms<br /><b>Resolution: </b>").append(resolution).append(" m").append("<br /><b>Time: </b>")
          .append(traceSettings.getDurationText()).append("<br /><b>IOR: </b>").append(traceSettings.getRefractiveIndex()).append("<br /><b>Trace Taken: </b>")
          .append(trace.getSourceName()).append("<br /><b>Max Noise on Trace: </b>").append(trace.getEndNoise()).append(" dB </td></tr></body></html>").toString());
      // A trace that is not displayed gets an empty ImageIcon and black text, or white when the
      // cell has focus.
      if (!trace.isDisplayed()) {
        setIcon(new ImageIcon());
        setForeground(hasFocus ? Color.WHITE : Color.BLACK);
      } else {
        // The selected trace is shown in red with its own icon. Other displayed traces use their
        // trace colour and an icon that differs for flipped traces.
        if (trace.isSelected()) {
          setIcon(new ImageIcon(classLoader.getResource("au/com/pridero/otdr/gui/images/traceIcon0.gif")));
          setForeground(Color.RED);
        } else {
          URL imagePath = (trace.isFlipped() ? classLoader.getResource("au/com/pridero/otdr/gui/images/traceIconFlip.jpg") : classLoader.getResource("au/com/pridero/otdr/gui/images/traceIcon.jpg"));
          setIcon(new ImageIcon(imagePath));
          setForeground(trace.getColour());
        }
      }

    } else if (file.getUserObject() instanceof KeyValue) {
      KeyValue keyValue = (KeyValue) file.getUserObject();
      setIcon(new ImageIcon(classLoader.getResource("au/com/pridero/otdr/gui/images/fibreicon.gif")));

      // Every trace in this cable/fibre series becomes one line of the tooltip.
      Trace[] traces = TraceRegistry.tracesInSeries(keyValue);
      String text = new StringBuilder().append("<html><body><tr><td align='center' bgColor='#9999ff'><b>Fibre Details</b></td></tr><tr><td bgColor='#FFFFFF'><b>Cable: </b> ").append(keyValue.getKey()).append("<br /><b>Fibre: </b> ")
          .append(keyValue.getValue()).append("<br /><b>Associated Traces</b>").append("<br />").toString();
      for (Trace listed : traces) {
        if (listed.isDisplayed()) {
          Color color = listed.getColour();
          // Casting to byte and masking with 0xFF keeps each channel in 0..255. toHexString drops
          // leading zeros, so one-digit results are padded below. For example, (255, 0, 16) gives
          // ff, 0 and 10, which becomes ff0010.
          String[] colours = {Integer.toHexString((byte) color.getRed() & 0xFF), Integer.toHexString((byte) color.getGreen() & 0xFF),
              Integer.toHexString((byte) color.getBlue() & 0xFF)};
          for (int i = 0; i < 3; i++) {
            if (colours[i].length() == 1) {
              colours[i] = new StringBuilder().append("0").append(colours[i]).toString();
            }
          }
          // The selected trace is listed in red with a (Pri) suffix instead of its own colour,
          // while hidden traces fall to plain text.
          if (listed.isSelected()) {
            text = new StringBuilder().append(text).append("<b color='FF0000'>").append(listed.getLabel()).append(" - (Pri)</b><br />").toString();
          } else {
            text = new StringBuilder().append(text).append("<b color='").append(colours[0]).append(colours[1]).append(colours[2]).append("'>").append(listed.getLabel()).append("</b><br />").toString();
          }
        } else {
          text = new StringBuilder().append(text).append(listed.getLabel()).append("<br />").toString();
        }
      }

      text = new StringBuilder().append(text).append("</td></tr></body></html>").toString();
      setToolTipText(text);

      // Blue when at least one trace in this series is displayed; otherwise the superclass colour
      // stays.
      if (TraceRegistry.displayedInSeries(keyValue).length > 0) {
        setForeground(hasFocus ? Color.WHITE : Color.BLUE);
      }

      // Red overrides the blue above when the selected trace has this pair's cable title and fibre
      // subtitle.
      if (((trace = TraceRegistry.getSelected()) != null) && trace.getTitle().equals(keyValue.getKey()) && trace.getSubtitle().equals(keyValue.getValue())) {
        setForeground(Color.RED);
      }

    } else if (file.getUserObject() instanceof Label) {
      setSize(new Dimension(Integer.MAX_VALUE, 50));
      Label series = (Label) file.getUserObject();
      setIcon(new ImageIcon(classLoader.getResource("au/com/pridero/otdr/gui/images/cableicon.gif")));

      String[] subtitles;
      // The cable tooltip lists the value half of each KeyValue that TraceRegistry groups under
      // this Label.
      KeyValue[] fibres = TraceRegistry.seriesInGroup(series);
      subtitles = new String[fibres.length];
      for (int i = 0; i < fibres.length; i++) {
        subtitles[i] = fibres[i].getValue();
      }

      String text = new StringBuilder().append("<html><body><tr><td align='center' bgColor='#9999ff'><b>Cable Details</b></td></tr><tr><td bgColor='#FFFFFF'><b>Cable: </b> ").append(series.getLabel()).append("<br />")
          .append("<b>Associated Fibres</b><br />").toString();
      for (String item : subtitles) {
        text = new StringBuilder().append(text).append(item).append("<br />").toString();
      }
      text = new StringBuilder().append(text).append("</td></tr></body></html>").toString();
      setToolTipText(text);

      if (TraceRegistry.displayedInGroup(series).length > 0) {
        setForeground(hasFocus ? Color.WHITE : Color.BLUE);
      }
      Trace primary;
      // The cable row matches the selected trace by title alone, so it is red whichever of its
      // fibres holds that trace.
      if ((primary = TraceRegistry.getSelected()) != null && primary.getTitle().equals(series.getLabel())) {
        setForeground(Color.RED);
      }
    } else if (file.isRoot()) {
      setIcon(new ImageIcon(classLoader.getResource("au/com/pridero/otdr/gui/images/DBIcon.jpg")));
    } else if (file.getUserObject().equals("Student Fibre Traces")) {
      setIcon(new ImageIcon(classLoader.getResource("au/com/pridero/otdr/gui/images/DBIcon.jpg")));
    } else if (file.getUserObject().equals("Instructor Fibre Traces")) {
      setIcon(new ImageIcon(classLoader.getResource("au/com/pridero/otdr/gui/images/DBIcon.jpg")));
    }
    return this;
  }

  @Override
  public final Dimension getPreferredSize() {
    Dimension originalSize;
    // Adds 30 pixels to the width measured by the superclass, keeping the height; for example,
    // 120x18 becomes 150x18.
    return new Dimension((originalSize = super.getPreferredSize()).width + 30, originalSize.height);
  }
}
