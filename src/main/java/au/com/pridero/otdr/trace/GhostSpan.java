/*
 * Fibre span with type code 7 whose only constructor copies another GhostSpan through FibreSpan's
 * full constructor, so it is always enabled.
 */
package au.com.pridero.otdr.trace;

public final class GhostSpan extends FibreSpan
{
  public GhostSpan(GhostSpan span)
  {
    super(span.getLossValues(), span.getLabel(),
          span.getExtent(), span.getStartPosition(),
          span.getEndPosition(), span.getBackscatter());
  }

  @Override
  public final String getTypeName()
  {
    return "Ghost Span";
  }

  @Override
  public final int getTypeCode()
  {
    return 7;
  }
}
