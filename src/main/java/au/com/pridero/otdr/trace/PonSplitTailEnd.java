package au.com.pridero.otdr.trace;

import java.util.Arrays;

public final class PonSplitTailEnd extends ReflectiveEvent
{
  private int splitLoss;

  public PonSplitTailEnd(int startPosition, int splitLoss)
  {
    super(startPosition, 0);
    Arrays.fill(super.getLossValues(), 10e-2);
    setSplitLoss(splitLoss);
    super.setConnectorType("Flat");
    super.setHasGhost(false);
  }

  public PonSplitTailEnd(PonSplitTailEnd tailEnd)
  {
    super(tailEnd.getStartPosition(), tailEnd.getEndPosition());
    Arrays.fill(super.getLossValues(), 10e-2);
    setSplitLoss(tailEnd.splitLoss);
    super.setConnectorType(tailEnd.getConnectorType());
    // A copied tail end never has a ghost, just like a new one.
    super.setHasGhost(false);
  }

  @Override
  public final String getTypeName()
  {
    return "PON Split Tail End";
  }

  @Override
  public final int getTypeCode()
  {
    return 10;
  }

  public final int getSplitLoss()
  {
    return splitLoss;
  }

  /**
   * Also sets the quality and cleanliness: the negated split loss clamped to 30..65, so codes
   * run 0..6. For example, splitLoss -45 gives level 45, then 15 / 5.8333 ≈ 2.57, which rounds to 3.
   */
  public final void setSplitLoss(int splitLoss)
  {
    this.splitLoss = splitLoss;
    double level = -splitLoss;
    if (level > 65.0)
    {
      level = 65.0;
    }

    if (level < 30.0)
    {
      level = 30.0;
    }

    int code = (int) Math.round((level - 30.0) / 2.91666667 / 2.0);

    super.setQuality(code);
    super.setCleanliness(code);
  }

  @Override
  public final boolean hasGhost()
  {
    return false;
  }
}
