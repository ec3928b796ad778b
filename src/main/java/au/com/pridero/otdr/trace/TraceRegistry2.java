package au.com.pridero.otdr.trace;

import java.io.File;
import java.util.ArrayList;

import au.com.pridero.otdr.belcore.UserPaths;

/**
 * Keeps track of the registered traces, their customer labels, the current
 * trace and the state in which the current trace is.
 */
public final class TraceRegistry2
{
  /**
   * stateMixed means nothing is current. stateOff means the current trace is being edited. stateOn
   * means it is pending removal at index.
   */
  private static int mode = UserPaths.stateMixed;
  private static int index = -1;
  private static Trace2 current = null;

  private static final ArrayList<Trace2> traces = new ArrayList<>();
  private static final ArrayList<Label> labels = new ArrayList<>();

  public static void register(Trace2 trace)
  {
    // Trace2 does not override equals, so this is an identity check.
    if (traces.contains(trace))
    {
      return;
    }

    // Keeps one label per distinct customer string.
    if (findLabel(trace) == null)
    {
      labels.add(new Label(trace.getCustomer()));
    }

    traces.add(trace);
  }

  public static void unregister(Trace2 trace)
  {
    if (trace == current)
    {
      current = null;
    }

    File file = new File(UserPaths.virtualFibresDir + trace.getId());
    // The result of delete is ignored, so a missing file is not an error.
    file.delete();

    traces.remove(trace);
  }

  /**
   * Customers are returned in first-registration order, without duplicates.
   */
  public static String[] getTraceNames()
  {
    ArrayList<String> names = new ArrayList<>();
    for (Trace2 trace : traces)
    {
      if (names.contains(trace.getCustomer()))
      {
        continue;
      }

      names.add(trace.getCustomer());
    }

    return names.toArray(new String[names.size()]);
  }

  public static Trace2[] getTraces()
  {
    return traces.toArray(new Trace2[traces.size()]);
  }

  public static Label findLabel(Trace2 trace)
  {
    String test = trace.getCustomer();
    for (Label l : labels)
    {
      if (l.getLabel().equals(test))
      {
        return l;
      }
    }

    return null;
  }

  public static Trace2[] getTracesFor(Label l)
  {
    String name = l.getLabel();
    ArrayList<Trace2> traces2 = new ArrayList<>();
    for (Trace2 trace : traces)
    {
      if (trace.getCustomer().equals(name))
      {
        traces2.add(trace);
      }
    }

    return traces2.toArray(new Trace2[traces2.size()]);
  }

  /**
   * Matches customer and name ignoring case and returns the first registered match.
   */
  public static Trace2 find(String name, String label)
  {
    for (Trace2 trace : traces)
    {
      if (trace.getCustomer().equalsIgnoreCase(name) &&
          trace.getName().equalsIgnoreCase(label))
      {
        return trace;
      }
    }

    return null;
  }

  public static Trace2 getCurrent()
  {
    return current;
  }

  public static int getMode()
  {
    return mode;
  }

  public static void reset()
  {
    setCurrent(null, UserPaths.stateMixed);
  }

  /**
   * Selecting a trace repeatedly cycles it. If it is pending removal, nothing becomes current. If
   * it is being edited, it becomes pending removal. Otherwise it becomes the trace being edited.
   */
  public static void select(Trace2 trace)
  {
    if (isRemoving(trace))
    {
      setMode(UserPaths.stateMixed);
    }

    else if (isEditing(trace))
    {
      setMode(UserPaths.stateOn);
    }
    else
    {
      setCurrent(trace, UserPaths.stateOff);
    }
  }

  public static void setCurrent(Trace2 trace, int mode)
  {
    current = trace;
    setMode(mode);
  }

  public static void setPending(Trace2 trace, int idx)
  {
    setCurrent(trace, UserPaths.stateOn);
    // Must follow setCurrent, because every mode change resets index to -1.
    index = idx;
  }

  private static void setMode(int mode2)
  {
    mode = mode2;

    // stateMixed always clears current, whatever trace was passed.
    if (mode == UserPaths.stateMixed)
    {
      current = null;
    }

    index = -1;
  }

  public static boolean isEditing(Trace2 trace)
  {
    return trace == current && mode == UserPaths.stateOff;
  }

  public static boolean isRemoving(Trace2 trace)
  {
    return trace == current && mode == UserPaths.stateOn;
  }

  public static int getPendingIndex()
  {
    return index;
  }

  public static boolean isPendingAt(Trace2 trace, int ndx)
  {
    return trace == current &&
           mode == UserPaths.stateOn &&
           index == ndx;
  }

}
