/*
 * Fibre span from a splitter to one tail end, with type code 9. It owns a PonSplitTailEnd placed
 * at its start plus its length, and it orders itself against other tails by length. Its icon
 * cycles through four files by tail index.
 */
package au.com.pridero.otdr.trace;

public final class SplitterTail extends FibreSpan implements Comparable
{
  private final int tailIndex;
  private final PonSplitTailEnd tailEnd;
  private final java.lang.ClassLoader loader = getClass().getClassLoader();

  public SplitterTail(int start, int stop, int index,
                      int length, int splitLoss)
  {
    super(start, stop);
    // The 0 is a fixed prefix, so index 3 gives Tail 03 and index 12 gives Tail 012.
    super.setLabel("Tail 0" + index);
    super.setLength(length);
    this.tailIndex = index;
    loadIcon();

    // Built only once the length is known: start 100 and length 2500 put the tail end at 2600.
    tailEnd = new PonSplitTailEnd(start + length, splitLoss);
  }

  public SplitterTail(SplitterTail tail)
  {
    super(tail);
    this.tailIndex = tail.tailIndex;
    // The copy gets its own tail end, not the source's object.
    tailEnd = new PonSplitTailEnd(tail.tailEnd);

    loadIcon();
  }

  @Override
  public final String getTypeName()
  {
    return "Splitter Tail_" + tailIndex + " Span";
  }

  @Override
  public final int getTypeCode()
  {
    return 9;
  }

  private void loadIcon() {
    // Index 5 gives 5 % 4 = 1, so splitterTail_01.gif.
    int index = tailIndex % 4;
    java.net.URL url = loader.getResource(
      "au/com/pridero/otdr/gui/images/VirtualFibreIcons/splitterTail_0" + index + ".gif");

    super.setIcon(new javax.swing.ImageIcon(url));
  }

  public final int getTailIndex()
  {
    return tailIndex;
  }

  public final PonSplitTailEnd getTailEnd()
  {
    return tailEnd;
  }

  @Override
  public final int compareTo(Object obj)
  {
    // Any argument that is not a SplitterTail throws ClassCastException.
    SplitterTail tail = (SplitterTail)obj;

    // Extent is the tail length, so PonSplitter's sort puts the shortest tail first.
    return Integer.compare(super.getExtent(), tail.getExtent());
  }
}
