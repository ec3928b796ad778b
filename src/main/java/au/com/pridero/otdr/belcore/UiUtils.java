package au.com.pridero.otdr.belcore;

import au.com.pridero.otdr.trace.AEndEvent;
import au.com.pridero.otdr.trace.BEndEvent;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.FibreSpan;
import au.com.pridero.otdr.trace.GhostReflectiveEvent;
import au.com.pridero.otdr.trace.GhostSpan;
import au.com.pridero.otdr.trace.NonReflectiveEvent;
import au.com.pridero.otdr.trace.PonSplitTailEnd;
import au.com.pridero.otdr.trace.PonSplitter;
import au.com.pridero.otdr.trace.ReflectiveEvent;
import au.com.pridero.otdr.trace.SlackLoop;
import au.com.pridero.otdr.trace.SplitterTail;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Helpers shared by the windows and the trace model.
 */
public final class UiUtils
{
    /** AES key of the licence file, the encrypted properties and the licensing replies. */
    public static final byte[] sequence = {
        0x4f, 0x54, 0x44, 0x52, 0x2d, 0x45, 0x6d, 0x75, 0x6c, 0x61, 0x74, 0x6f, 0x72, 0x2d, 0x34, 0x35
    };

    /** Every pulse width (ns) the acquisition offers, shortest first. */
    private static final String[] pulseWidths = {
        "5", "10", "20", "50", "100", "200", "500", "1000", "2000", "5000", "10000", "20000", "30000"
    };

    /**
     * The ranges (m) that have a pulse width table, and per range and resolution mode (fine,
     * medium, coarse) the first and last index into pulseWidths offered: the high resolution and
     * long haul lists of PulseWidthDialog together. Ranges up to 5000 m share the first row.
     */
    private static final int[] rangeRows = {5000, 25000, 50000, 75000, 125000, 250000, 300000};
    private static final int[][][] pulseWidthRuns = {
        {{0, 8}, {2, 8}, {2, 8}},
        {{0, 8}, {3, 10}, {3, 10}},
        {{1, 9}, {3, 11}, {5, 11}},
        {{2, 9}, {4, 12}, {6, 12}},
        {{2, 9}, {4, 12}, {6, 12}},
        {{3, 11}, {5, 12}, {7, 12}},
        {{3, 11}, {5, 12}, {7, 12}}
    };

    private UiUtils()
    {
    }

    public static Image loadIcon()
    {
        return new ImageIcon(UiUtils.class.getClassLoader().getResource("au/com/pridero/otdr/gui/images/VG_Icon.gif")).getImage();
    }

    /**
     * Top left corner that centres a window of the given size on the screen.
     */
    public static Point getCenteredPosition(int width, int height)
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return new Point((screen.width - width) / 2, (screen.height - height) / 2);
    }

    public static JLabel createLabel(String text, int width)
    {
        JLabel label = new JLabel(text);
        label.setPreferredSize(new Dimension(width, 20));
        return label;
    }

    /**
     * A field of the given preferred width. columns is not given to JTextField, whose preferred
     * width would then come from it instead (200 columns are over 2000 pixels).
     */
    public static JTextField createTextField(String text, int width, int columns)
    {
        JTextField field = new JTextField(text);
        field.setPreferredSize(new Dimension(width, 20));
        return field;
    }

    /**
     * Deep copy that keeps the runtime class; subclasses are tested before their parents.
     */
    public static Event copyOf(Event event)
    {
        if (event instanceof AEndEvent)
            return new AEndEvent((AEndEvent) event);
        if (event instanceof BEndEvent)
            return new BEndEvent((BEndEvent) event);
        if (event instanceof PonSplitter)
            return new PonSplitter((PonSplitter) event);
        if (event instanceof PonSplitTailEnd)
            return new PonSplitTailEnd((PonSplitTailEnd) event);
        if (event instanceof GhostReflectiveEvent)
            return new GhostReflectiveEvent(event.getStartPosition(), event.getEndPosition());
        if (event instanceof ReflectiveEvent)
            return new ReflectiveEvent((ReflectiveEvent) event);
        if (event instanceof SlackLoop)
            return new SlackLoop((SlackLoop) event);
        if (event instanceof GhostSpan)
            return new GhostSpan((GhostSpan) event);
        if (event instanceof SplitterTail)
            return new SplitterTail((SplitterTail) event);
        if (event instanceof FibreSpan)
            return new FibreSpan((FibreSpan) event);
        return new NonReflectiveEvent((NonReflectiveEvent) event);
    }

    /**
     * Rounds half up to the given number of decimal places.
     */
    public static double roundTo(double value, int places)
    {
        return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Index into Event.getLossValues(): 1310, 1490, 1550 and 1625 nm give 0 to 3 (others 0), plus
     * 4 for a B to A trace, the rule of Event.getLossAt.
     */
    public static int wavelengthIndex(int wavelength, boolean aToB)
    {
        int index = Math.max(0, Arrays.asList(1310, 1490, 1550, 1625).indexOf(wavelength));
        return aToB ? index : index + 4;
    }

    /**
     * The pulse widths (ns) offered for a range (m) and resolution mode; none for a range without
     * a table.
     */
    public static String[] getPulseWidthOptions(int rangeMetres, int resolutionMode)
    {
        for (int row = 0; row < rangeRows.length; row++)
        {
            if (rangeMetres == rangeRows[row] || (row == 0 && rangeMetres < rangeRows[0]))
            {
                if (resolutionMode < 0 || resolutionMode > 2)
                    break;
                int[] run = pulseWidthRuns[row][resolutionMode];
                return Arrays.copyOfRange(pulseWidths, run[0], run[1] + 1);
            }
        }
        return new String[] {};
    }
}
