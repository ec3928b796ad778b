/*
 * Splitter event that adds a fixed 15.3 to its inherited loss and keeps one tail per entry in an
 * insertion-ordered map. Index lookups and unsorted listings therefore follow build order. Moving
 * the splitter moves each tail's start with it. Sorting the tails by length through
 * SplitterTail.compareTo finds the longest one.
 */
package au.com.pridero.otdr.trace;

import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;

/**
 * Reflective event that owns one SplitterTail per tail length, keyed by index 0, 1, 2 and so on.
 * When it is the last event, VirtualFibre takes the trace length from its longest tail.
 */
public final class PonSplitter extends ReflectiveEvent
{
  private final LinkedHashMap<Integer, SplitterTail> tails = new LinkedHashMap<>();
  private final java.lang.ClassLoader loader = getClass().getClassLoader();

  public PonSplitter(double bandLoss[], String label, int startPosition,
                     int endPosition, int tailLengths[],
                     int splitLosses[])
  {
    // Always an Angled connector with quality and cleanliness 1 and no ghost.
    super(bandLoss, 1, 1, "Angled", label, startPosition, endPosition, false);
    // splitLosses needs at least as many entries as tailLengths, or this throws
    // ArrayIndexOutOfBoundsException. Each tail starts at the splitter, so its tail end sits at
    // startPosition plus its length.
    for (int i = 0; i < tailLengths.length; i++)
    {
      tails.put(i, new SplitterTail(startPosition, tailLengths[i],
                                    i, tailLengths[i], splitLosses[i]));
    }

    loadIcon();
  }

  /**
   * Copy constructor.
   */
  public PonSplitter(PonSplitter splitter)
  {
    super(splitter);
    // Mode 0 keeps the source's insertion order, so each copied tail keeps its key.
    SplitterTail[] splitterTails = splitter.getTails(0);
    for (int i = 0; i < splitterTails.length; i++)
    {
      tails.put(i, new SplitterTail(splitterTails[i]));
    }

    // ReflectiveEvent's copy constructor took the source's flag; this forces it off.
    super.setHasGhost(false);
    loadIcon();
  }

  @Override
  public final String getTypeName()
  {
    return "PON Splitter";
  }

  @Override
  public final int getTypeCode()
  {
    return 8;
  }

  @Override
  public final void setStartPosition(int startPosition)
  {
    super.setStartPosition(startPosition);
    // Keeps every tail starting where the splitter does, as the constructor set them.
    tails.values().forEach((tail) -> { tail.setStartPosition(startPosition); });
  }


  public final SplitterTail[] getTails(int mode)
  {
    SplitterTail[] tails = this.tails.values().toArray(
      new SplitterTail[this.tails.size()]);

    switch(mode)
    {
      case 0: // insertion order
        return tails;
      case 1:
        // Sorts by extent, shortest first. Only the new array from toArray is reordered; the map
        // is not.
        Arrays.sort(tails);
        return tails;
      default:
        // Any mode other than 0 or 1 returns null.
        return null;
    }
  }

  public final SplitterTail getTail(int i)
  {
    return tails.get(i);
  }

  public final SplitterTail getLongestTail()
  {
    SplitterTail[] tails = this.getTails(1);
    // With no tails the array is empty and this index throws ArrayIndexOutOfBoundsException.
    return tails[tails.length-1];
  }

  private void loadIcon()
  {
    URL url = loader.getResource("au/com/pridero/otdr/gui/images/VirtualFibreIcons/splitter.gif");
    super.setIcon(new ImageIcon(url));
  }

  @Override
  public final double getLossAt(int wavelength, boolean aToB)
  {
    // The fixed 15.3 is added for every wavelength and both directions.
    return super.getLossAt(wavelength, aToB) + 15.3;
  }
}
