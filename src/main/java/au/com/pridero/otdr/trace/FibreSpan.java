package au.com.pridero.otdr.trace;

/**
 * A span's loss values are scaled by getExtent() / 1000 in VirtualFibre when it is enabled. For example,
 * 0.33 over length 2500 gives 0.825.
 */
public class FibreSpan extends Event
{
  private int length;
  private double backscatter;
  private final java.lang.ClassLoader loader = getClass().getClassLoader();

  public FibreSpan(int start, int stop)
  {
    // Eight values, which VirtualFibre reads as index i paired with i + 4 for four bands.
    super("Span", start, stop,
          new double[] {0.33, 0.29, 0.21, 0.25, 0.33, 0.29, 0.21, 0.25});

    length = 1000;
    backscatter = 80;

    // VirtualFibre scales enabled events by length and casts them to FibreSpan.
    super.setEnabled(true);

    loadIcon();
  }

  public FibreSpan(FibreSpan event)
  {
    super(event.getLabel(),
          event.getStartPosition(), event.getEndPosition(), event.getLossValues());

    length = event.length;
    backscatter = event.backscatter;
    super.setIcon(event.getIcon());

    super.setEnabled(event.isEnabled());
  }

  public FibreSpan(double bandLoss[], String label, int length,
                   int startPosition, int endPosition, double backscatter)
  {
    super(label, startPosition, endPosition, bandLoss);

    this.length = length;
    this.backscatter = backscatter;

    super.setEnabled(true);

    loadIcon();
  }

  @Override
  public String getTypeName()
  {
    return "Fibre Span";
  }

  @Override
  public int getTypeCode()
  {
    return 4;
  }

  @Override
  public final int getExtent() {
    return length;
  }

  @Override
  public final double getBackscatter()
  {
    return backscatter;
  }

  public final void setBackscatter(double backscatter)
  {
    this.backscatter = backscatter;
  }

  public final void setLength(int length)
  {
    this.length = length;
  }

  private void loadIcon()
  {
    java.net.URL url = loader.getResource("au/com/pridero/otdr/gui/images/VirtualFibreIcons/span.gif");
    super.setIcon(new javax.swing.ImageIcon(url));
  }
}
