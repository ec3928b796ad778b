/*
 * Holds one virtual fibre: its metadata, permissions and ordered events, plus a length and
 * per-band loss totals derived from the events. Each constructor and setEvents recompute the
 * length from the last event and remember a PonSplitter if the array has one. They then rebuild
 * the totals in recalculate(), the only place the totals change. The copy constructor rebuilds the
 * permissions, copies each event through UiUtils.copyOf and gets a new random id.
 */
package au.com.pridero.otdr.trace;

import java.util.Arrays;
import java.util.UUID;

import au.com.pridero.otdr.belcore.UiUtils;

public final class VirtualFibre
{
  private String customer;
  private String name;
  private String id;
  private String instructorEmail;
  private String classTitle;
  private double refractiveIndex;
  private boolean userCreated;
  private FibrePermissions permissions;
  private PonSplitter splitter = null;
  private Event[] events;
  /**
   * Index i holds half of loss values i plus i + 4 from every event, summed and rounded to three
   * places.
   */
  private final double[] combinedLoss = new double[4];
  /**
   * Indices 0..3 sum each event's values at 0..3, and 4..7 its values at 4..7, leaving A and B end
   * events out.
   */
  private final double[] spanLoss = new double[8];
  /**
   * Set only by updateLength, so it stays 0 when the fibre is built with no events.
   */
  private int length;

  public VirtualFibre(String customer, String name, double refractiveIndex,
                Event[] events, FibrePermissions permissions,
                String instructorEmail, String classTitle, boolean userCreated)
  {
    this.customer = customer;
    this.name = name;
    this.events = events;
    this.permissions = permissions;
    this.instructorEmail = instructorEmail;
    this.classTitle = classTitle;
    this.userCreated = userCreated;

    // updateLength reads the last element, so an empty array must skip it.
    if (events.length != 0)
    {
      updateLength();
    }

    // Keeps the first splitter found; setEvents and the copy constructor keep the last one.
    for (Event event : events)
    {
      if (event instanceof PonSplitter)
      {
        splitter = (PonSplitter)event;
        break;
      }
    }

    this.refractiveIndex = refractiveIndex;
    // Copies get a fresh id too; VirtualFibreRegistry names the trace's file after the id.
    id = UUID.randomUUID().toString();
    recalculate();
  }

  public VirtualFibre(VirtualFibre trace)
  {
    this.customer = trace.customer;
    this.name = trace.name;
    this.refractiveIndex = trace.refractiveIndex;
    this.userCreated = trace.userCreated;
    this.instructorEmail = trace.instructorEmail;
    this.classTitle = trace.classTitle;

    FibrePermissions p = trace.permissions;
    // Rebuilt field by field, so the copy and the source do not share one permissions object.
    this.permissions = new FibrePermissions(p.viewDetail, p.viewLineDiagram, p.accelerate, p.removeNoise,
                                           p.eventIcons, p.adjust, p.autoParameters, p.unlocked);

    this.events = new Event[trace.events.length];
    for (int i = 0; i < trace.events.length; i++)
    {
      this.events[i] = UiUtils.copyOf(trace.events[i]);

      if (this.events[i] instanceof PonSplitter)
      {
        // Points into the copied array, not the source's events.
        splitter = (PonSplitter)this.events[i];
      }
    }

    if (this.events.length != 0)
    {
      updateLength();
    }

    this.id = UUID.randomUUID().toString();
    recalculate();
  }

  @Override
  public final String toString()
  {
    return name;
  }

  private void updateLength()
  {
    Event last = events[events.length - 1];
    if (last instanceof PonSplitter)
    {
      // the longest splitter tail determines the trace length.
      SplitterTail tail = ((PonSplitter)last).getLongestTail();
      // A splitter at 500 with tails of 1000 and 2500 gives 500 + 2500 = 3000.
      this.length = tail.getStartPosition() + tail.getExtent();
    }
    else
    {
      // Otherwise the last event's start is the length: a B end at 4200 gives 4200.
      this.length = events[events.length - 1].getStartPosition();
    }
  }

  public final void setEvents(Event events[])
  {
    this.events = events;
    // Cleared first, so a new array without a splitter makes hasSplitter() false.
    splitter = null;
    for (Event event : events)
    {
      if (event instanceof PonSplitter)
      {
        splitter = (PonSplitter)event;
      }
    }
    updateLength();
    recalculate();
  }

  public final void setId(String id)
  {
    this.id = id;
  }

  public final void setRefractiveIndex(double refractiveIndex)
  {
    this.refractiveIndex = refractiveIndex;
  }

  public final void setInstructorEmail(String email)
  {
    instructorEmail = email;
  }

  public final void clearUserCreated()
  {
    userCreated = false;
  }

  private void recalculate()
  {
    Arrays.fill(combinedLoss, 0.0);
    Arrays.fill(spanLoss, 0.0);

    for (Event event : events)
    {
      double[] bandLoss = event.getLossValues();
      for (int i = 0; i < 4; i++)
      {
        // Band i pairs the values at i and i + 4, so every event's loss array needs at least eight
        // entries.
        double a = bandLoss[i];
        double b = bandLoss[i + 4];

        if (event.isEnabled())
        {
          // Enabled events are cast to FibreSpan and scaled per 1000 of extent: 0.29 over 2500
          // gives 0.725.
          a *= ((FibreSpan)event).getExtent() / 1000.0;
          b *= ((FibreSpan)event).getExtent() / 1000.0;
        }

        // For example, a = 0.35 and b = 0.25 add 0.30 to band i.
        combinedLoss[i] += (a + b) / 2.0;

        if (!(event instanceof AEndEvent) &&
            !(event instanceof BEndEvent))
        {
          spanLoss[i] += a;
          spanLoss[i + 4] += b;
        }
      }
    }

    for (int i = 0; i < 4; i++)
    {
      // Rounding only after every event is summed keeps per-event rounding from piling up.
      combinedLoss[i] = UiUtils.roundTo(combinedLoss[i], 3);
    }

    for (int i = 0; i < 8; i++)
    {
      spanLoss[i] = UiUtils.roundTo(spanLoss[i], 3);
    }
  }

  public final void setPermissions(FibrePermissions permissions)
  {
    this.permissions = permissions;
  }

  public final String getCustomer()
  {
    return customer;
  }

  public final String getName()
  {
    return name;
  }

  public final String getId()
  {
    return id;
  }

  public final String getInstructorEmail()
  {
    return instructorEmail;
  }

  public final String getClassTitle()
  {
    return this.classTitle;
  }

  public final int getLength()
  {
    return length;
  }

  public final double getRefractiveIndex()
  {
    return refractiveIndex;
  }

  public final boolean isUserCreated()
  {
    return userCreated;
  }

  public final FibrePermissions getPermissions()
  {
    return permissions;
  }

  public final Event[] getEvents()
  {
    return events;
  }

  public final boolean hasSplitter()
  {
    return splitter != null;
  }

  public final double getLoss(int band)
  {
    // Valid bands are 0..3; any other value throws ArrayIndexOutOfBoundsException.
    return combinedLoss[band];
  }

  public final double getSpanLoss(int band)
  {
    // Takes 0..7: the first four values and then the last four, matching each event's loss array.
    return spanLoss[band];
  }
}
