/*
 * Reflective event with type code 6 that takes every default from ReflectiveEvent(int, int),
 * including its icon, but always reports no ghost.
 */
package au.com.pridero.otdr.trace;

public final class GhostReflectiveEvent extends ReflectiveEvent
{
  public GhostReflectiveEvent(int start, int stop)
  {
    super(start, stop);
  }

  @Override
  public final String getTypeName()
  {
    return "Ghost Reflective Event";
  }

  @Override
  public final int getTypeCode()
  {
    return 6;
  }

  /**
   * Always false, whatever ghost flag the ReflectiveEvent part holds.
   */
  @Override
  public final boolean hasGhost()
  {
    return false;
  }
}
