/*
 * Non-reflective event with type code 3 and the nonreflective.gif icon. It extends Event directly,
 * so it has none of ReflectiveEvent's connector, quality, cleanliness or ghost state.
 */
package au.com.pridero.otdr.trace;

import java.net.URL;

import javax.swing.ImageIcon;

public final class NonReflectiveEvent extends Event
{
  private final java.lang.ClassLoader loader = getClass().getClassLoader();

  public NonReflectiveEvent(int start, int stop)
  {
    // Starts with the label NonReflective and passes 0.05 as its loss.
    super("NonReflective", start, stop, 0.05);
    // The loader field is set once super() returns, so the icon can load here.
    loadIcon();
  }

  public NonReflectiveEvent(NonReflectiveEvent event)
  {
    super(event.getLabel(), event.getStartPosition(),
          event.getEndPosition(), event.getLossValues());

    // The source's icon is reused rather than loaded again.
    super.setIcon(event.getIcon());
  }

  public NonReflectiveEvent(double bandLoss[], String label,
                            int startPosition, int endPosition)
  {
    super(label, startPosition, endPosition, bandLoss);
    loadIcon();
  }

  @Override
  public final String getTypeName()
  {
    return "NonReflective Event";
  }

  @Override
  public final int getTypeCode()
  {
    return 3;
  }

  private void loadIcon()
  {
    URL url = loader.getResource("au/com/pridero/otdr/gui/images/VirtualFibreIcons/nonreflective.gif");
    super.setIcon(new ImageIcon(url));
  }
}
