/*
 * Marks the B end of a virtual fibre as a reflective event with type code 1 and the bend.gif icon.
 * The default and full constructors let ReflectiveEvent fill the loss, connector, quality and
 * ghost fields, then replace its reflective icon. The copy constructor keeps the source's icon
 * instead.
 */
package au.com.pridero.otdr.trace;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * B-end marker event; VirtualFibre leaves it out of its span loss totals but still counts it in the
 * combined loss.
 */
public final class BEndEvent extends ReflectiveEvent
{
  private final java.lang.ClassLoader loader = getClass().getClassLoader();

  public BEndEvent()
  {
    // ReflectiveEvent(int, int) passes 0.35 as the loss, sets an Angled connector and loads
    // reflective.gif; the lines below change the label and icon.
    super(0, 0);

    super.setLabel("B End Event");
    super.setQuality(2);
    super.setCleanliness(2);

    // This runs after super() returns, so the loader field is set by now; the bend icon replaces
    // the reflective one.
    loadIcon();
  }

  public BEndEvent(BEndEvent event)
  {
    super(event);
    super.setIcon(event.getIcon());
  }

  public BEndEvent(double bandLoss[], int quality,
                   int cleanliness, String connectorType,
                   String label, int startPosition, int endPosition,
                   boolean hasGhost)
  {
    super(bandLoss, quality, cleanliness,
          connectorType, label, startPosition, endPosition, hasGhost);

    loadIcon();
  }

  @Override
  public final String getTypeName()
  {
    return "B End Event";
  }

  @Override
  public final int getTypeCode()
  {
    return 1;
  }

  private void loadIcon()
  {
   URL url = loader.getResource("au/com/pridero/otdr/gui/images/VirtualFibreIcons/bend.gif");
   super.setIcon(new ImageIcon(url));
  }
}
