package au.com.pridero.otdr.trace;

/**
 * The permissions an instructor gives with an exported virtual fibre. The fields hold the flags
 * in constructor order, as VirtualFibre's copy constructor passes them back.
 */
public final class FibrePermissions
{
  final boolean viewDetail;
  final boolean viewLineDiagram;
  final boolean accelerate;
  final boolean removeNoise;
  final boolean eventIcons;
  final boolean adjust;
  final boolean autoParameters;
  final boolean unlocked;

  /**
   * Everything allowed, as for a fibre built from an imported trace.
   */
  public FibrePermissions()
  {
    this(true, true, true, true, true, true, true, true);
  }

  public FibrePermissions(boolean viewDetail, boolean viewLineDiagram, boolean accelerate,
                          boolean removeNoise, boolean eventIcons, boolean adjust,
                          boolean autoParameters, boolean unlocked)
  {
    this.viewDetail = viewDetail;
    this.viewLineDiagram = viewLineDiagram;
    this.accelerate = accelerate;
    this.removeNoise = removeNoise;
    this.eventIcons = eventIcons;
    this.adjust = adjust;
    this.autoParameters = autoParameters;
    this.unlocked = unlocked;
  }

  public final boolean canViewFibreDetails()
  {
    return viewDetail;
  }

  public final boolean canViewLineDiagram()
  {
    return viewLineDiagram;
  }

  public final boolean canAccelerateTrace()
  {
    return accelerate;
  }

  public final boolean canRemoveTraceNoise()
  {
    return removeNoise;
  }

  public final boolean canViewEventIcons()
  {
    return eventIcons;
  }

  public final boolean canAdjustParameters()
  {
    return adjust;
  }

  public final boolean isAutoParametersAllowed()
  {
    return autoParameters;
  }

  /**
   * False when the instructor has locked the fibre against changes and deletion.
   */
  public final boolean isUnlocked()
  {
    return unlocked;
  }
}
