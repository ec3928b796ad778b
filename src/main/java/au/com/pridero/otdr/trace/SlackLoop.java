/*
 * Short fibre span with type code 5 and the slackloop.gif icon. Each constructor first lets
 * FibreSpan set its own span icon, then replaces it.
 */
package au.com.pridero.otdr.trace;

public final class SlackLoop extends FibreSpan
{
  private final java.lang.ClassLoader loader = getClass().getClassLoader();

  public SlackLoop(int start, int stop)
  {
    super(start, stop);
    super.setLabel("Slack Loop");
    // Shrinks the FibreSpan default length of 1000. With the 0.33 default at index 0,
    // VirtualFibre's scaling gives 0.33 * 10 / 1000 = 0.0033.
    super.setLength(10);

    loadIcon();
  }

  public SlackLoop(SlackLoop event)
  {
    super(event);

    loadIcon();
  }

  public SlackLoop(double bandLoss[], String label, int length,
                   int startPosition, int endPosition, double backscatter)
  {
    super(bandLoss, label, length, startPosition, endPosition, backscatter);
    loadIcon();
  }

  @Override
  public final String getTypeName()
  {
    return "Slack Loop";
  }

  @Override
  public final int getTypeCode()
  {
    return 5;
  }

  private void loadIcon()
  {
   java.net.URL url = loader.getResource("au/com/pridero/otdr/gui/images/VirtualFibreIcons/slackloop.gif");
   super.setIcon(new javax.swing.ImageIcon(url));
  }
}
