package au.com.pridero.otdr.trace;

/**
 * The permissions an instructor gives with an exported virtual fibre. The fields hold the flags
 * in constructor order, as VirtualFibre's copy constructor passes them back.
 */
public final class ExportOptions
{
  final boolean format;
  final boolean units;
  final boolean precision;
  final boolean includeHeader;
  final boolean includeEvents;
  final boolean includeLoss;
  final boolean includeTrace;
  final boolean includeNotes;

  /**
   * Everything allowed, as for a fibre built from an imported trace.
   */
  public ExportOptions()
  {
    this(true, true, true, true, true, true, true, true);
  }

  public ExportOptions(boolean viewDetail, boolean viewLineDiagram, boolean accelerate,
                       boolean removeNoise, boolean eventIcons, boolean adjust,
                       boolean autoParameters, boolean unlocked)
  {
    this.format = viewDetail;
    this.units = viewLineDiagram;
    this.precision = accelerate;
    this.includeHeader = removeNoise;
    this.includeEvents = eventIcons;
    this.includeLoss = adjust;
    this.includeTrace = autoParameters;
    this.includeNotes = unlocked;
  }

  public final boolean canViewFibreDetails()
  {
    return format;
  }

  public final boolean canViewLineDiagram()
  {
    return units;
  }

  public final boolean canAccelerateTrace()
  {
    return precision;
  }

  public final boolean canRemoveTraceNoise()
  {
    return includeHeader;
  }

  public final boolean canViewEventIcons()
  {
    return includeEvents;
  }

  public final boolean canAdjustParameters()
  {
    return includeLoss;
  }

  public final boolean isAutoParametersAllowed()
  {
    return includeTrace;
  }

  /**
   * False when the instructor has locked the fibre against changes and deletion.
   */
  public final boolean isUnlocked()
  {
    return includeNotes;
  }
}
