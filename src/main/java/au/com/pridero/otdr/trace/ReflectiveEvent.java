package au.com.pridero.otdr.trace;

/**
 * Event with a connector type, cleanliness, quality and ghost flag, exposed
 * through getConnectorType, getCleanliness, getQuality and hasGhost.
 */
public class ReflectiveEvent extends Event
{
  private String connectorType;
  private int cleanliness;
  private int quality;
  private boolean hasGhost;
  private final java.lang.ClassLoader loader = getClass().getClassLoader();

  public ReflectiveEvent(int start, int stop)
  {
    super("Reflective", start, stop, 0.35);
    hasGhost = false;
    quality = 2;
    cleanliness = 2;
    connectorType = "Angled";
    loadIcon();
  }

  public ReflectiveEvent(ReflectiveEvent event)
  {
    super(event.getLabel(), event.getStartPosition(),
          event.getEndPosition(), event.getLossValues());

    this.quality = event.quality;
    this.cleanliness = event.cleanliness;
    this.connectorType = event.connectorType;
    // Read through hasGhost(), so a source whose subclass forces false, such as a ghost event
    // or split tail end, copies without a ghost.
    this.hasGhost = event.hasGhost();
    super.setIcon(event.getIcon());
  }

  public ReflectiveEvent(double bandLoss[], int quality,
                         int cleanliness, String connectorType,
                         String label, int startPosition, int endPosition,
                         boolean hasGhost)
  {
    super(label, startPosition, endPosition, bandLoss);
    this.quality = quality;
    this.cleanliness = cleanliness;
    this.connectorType = connectorType;
    // The hasGhost argument becomes the flag that hasGhost() returns.
    this.hasGhost = hasGhost;

    loadIcon();
  }

  @Override
  public String getTypeName()
  {
    return "Reflective Event";
  }

  @Override
  public int getTypeCode()
  {
    return 2;
  }

  @Override
  public final String getConnectorType()
  {
    return connectorType;
  }

  @Override
  public final int getCleanliness()
  {
    return cleanliness;
  }

  @Override
  public final int getQuality()
  {
    return quality;
  }

  @Override
  public boolean hasGhost()
  {
    return hasGhost;
  }

  public final void setConnectorType(String connectorType)
  {
    this.connectorType = connectorType;
  }

  public final void setQuality(int quality)
  {
    this.quality = quality;
  }

  public final void setCleanliness(int cleanliness)
  {
    this.cleanliness = cleanliness;
  }

  public final void setHasGhost(boolean value)
  {
    hasGhost = value;
  }

  private void loadIcon()
  {
   // Runs from every constructor except the copy one, so subclasses that want another icon must
   // set theirs after super() returns.
   java.net.URL url = loader.getResource("au/com/pridero/otdr/gui/images/VirtualFibreIcons/reflective.gif");
   super.setIcon(new javax.swing.ImageIcon(url));
  }
}
