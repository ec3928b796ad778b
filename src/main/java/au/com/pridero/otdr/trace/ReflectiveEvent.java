package au.com.pridero.otdr.trace;

/**
 * Event with a reflection type, reflectance, reflectance level and terminating flag, exposed
 * through getKindName, getFlags, getGroup and isReflective.
 */
public class ReflectiveEvent extends Event
{
  private String reflectionType;
  private int reflectance;
  private int reflectanceLevel;
  private boolean terminating;
  private final java.lang.ClassLoader loader = getClass().getClassLoader();

  public ReflectiveEvent(int start, int stop)
  {
    super("Reflective", start, stop, 0.35);
    terminating = false;
    reflectanceLevel = 2;
    reflectance = 2;
    reflectionType = "Angled";
    loadIcon();
  }

  public ReflectiveEvent(ReflectiveEvent event)
  {
    super(event.getLabel(), event.getStartPosition(),
          event.getEndPosition(), event.getLossValues());

    this.reflectanceLevel = event.reflectanceLevel;
    this.reflectance = event.reflectance;
    this.reflectionType = event.reflectionType;
    // Read through isReflective(), so a source whose subclass forces false, such as a ghost event
    // or split tail end, copies as non-terminating.
    this.terminating = event.isReflective();
    super.setIcon(event.getIcon());
  }

  public ReflectiveEvent(double bandLoss[], int reflectanceLevel,
                         int reflectance, String reflectionType,
                         String label, int startPosition, int endPosition,
                         boolean isReflective)
  {
    super(label, startPosition, endPosition, bandLoss);
    this.reflectanceLevel = reflectanceLevel;
    this.reflectance = reflectance;
    this.reflectionType = reflectionType;
    // The isReflective argument becomes the terminating flag that isReflective() returns.
    terminating = isReflective;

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
  public final String getKindName()
  {
    return reflectionType;
  }

  @Override
  public final int getFlags()
  {
    return reflectance;
  }

  @Override
  public final int getGroup()
  {
    return reflectanceLevel;
  }

  @Override
  public boolean isReflective()
  {
    return terminating;
  }

  public final void setReflectionType(String kind)
  {
    reflectionType = kind;
  }

  public final void setReflectanceLevel(int group)
  {
    reflectanceLevel = group;
  }

  public final void setReflectance(int flags)
  {
    reflectance = flags;
  }

  public final void setTerminating(boolean value)
  {
    terminating = value;
  }

  private void loadIcon()
  {
   // Runs from every constructor except the copy one, so subclasses that want another icon must
   // set theirs after super() returns.
   java.net.URL url = loader.getResource("au/com/pridero/otdr/gui/images/VirtualFibreIcons/reflective.gif");
   super.setIcon(new javax.swing.ImageIcon(url));
  }
}
