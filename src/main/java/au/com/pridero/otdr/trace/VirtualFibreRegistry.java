package au.com.pridero.otdr.trace;

import java.io.File;
import java.util.ArrayList;

import au.com.pridero.otdr.belcore.UserPaths;

/**
 * Keeps track of the registered traces, their customer labels, the current
 * trace and the state in which the current trace is.
 */
public final class VirtualFibreRegistry
{
  /**
   * noEnd means nothing is current. aEnd means the current fibre is connected at its A end. bEnd
   * means at its B end, or at the PON tail at index.
   */
  private static int mode = UserPaths.noEnd;
  private static int index = -1;
  private static VirtualFibre current = null;

  private static final ArrayList<VirtualFibre> traces = new ArrayList<>();
  private static final ArrayList<Label> labels = new ArrayList<>();

  public static void register(VirtualFibre trace)
  {
    // VirtualFibre does not override equals, so this is an identity check.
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

  public static void unregister(VirtualFibre trace)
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
  public static String[] getCustomers()
  {
    ArrayList<String> names = new ArrayList<>();
    for (VirtualFibre trace : traces)
    {
      if (names.contains(trace.getCustomer()))
      {
        continue;
      }

      names.add(trace.getCustomer());
    }

    return names.toArray(new String[names.size()]);
  }

  public static VirtualFibre[] getFibres()
  {
    return traces.toArray(new VirtualFibre[traces.size()]);
  }

  public static Label findLabel(VirtualFibre trace)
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

  public static VirtualFibre[] getFibresFor(Label l)
  {
    String name = l.getLabel();
    ArrayList<VirtualFibre> traces2 = new ArrayList<>();
    for (VirtualFibre trace : traces)
    {
      if (trace.getCustomer().equals(name))
      {
        traces2.add(trace);
      }
    }

    return traces2.toArray(new VirtualFibre[traces2.size()]);
  }

  /**
   * Matches customer and name ignoring case and returns the first registered match.
   */
  public static VirtualFibre find(String name, String label)
  {
    for (VirtualFibre trace : traces)
    {
      if (trace.getCustomer().equalsIgnoreCase(name) &&
          trace.getName().equalsIgnoreCase(label))
      {
        return trace;
      }
    }

    return null;
  }

  public static VirtualFibre getCurrent()
  {
    return current;
  }

  public static int getMode()
  {
    return mode;
  }

  public static void reset()
  {
    setCurrent(null, UserPaths.noEnd);
  }

  /**
   * Selecting a fibre repeatedly cycles it. If it is connected at B, nothing becomes current. If
   * it is connected at A, it moves to B. Otherwise it becomes the fibre connected at A.
   */
  public static void select(VirtualFibre trace)
  {
    if (isConnectedAtB(trace))
    {
      setMode(UserPaths.noEnd);
    }

    else if (isConnectedAtA(trace))
    {
      setMode(UserPaths.bEnd);
    }
    else
    {
      setCurrent(trace, UserPaths.aEnd);
    }
  }

  public static void setCurrent(VirtualFibre trace, int mode)
  {
    current = trace;
    setMode(mode);
  }

  public static void setCurrentTail(VirtualFibre trace, int idx)
  {
    setCurrent(trace, UserPaths.bEnd);
    // Must follow setCurrent, because every mode change resets index to -1.
    index = idx;
  }

  private static void setMode(int mode2)
  {
    mode = mode2;

    // noEnd always clears current, whatever trace was passed.
    if (mode == UserPaths.noEnd)
    {
      current = null;
    }

    index = -1;
  }

  public static boolean isConnectedAtA(VirtualFibre trace)
  {
    return trace == current && mode == UserPaths.aEnd;
  }

  public static boolean isConnectedAtB(VirtualFibre trace)
  {
    return trace == current && mode == UserPaths.bEnd;
  }

  public static int getTailIndex()
  {
    return index;
  }

  public static boolean isConnectedAtTail(VirtualFibre trace, int ndx)
  {
    return trace == current &&
           mode == UserPaths.bEnd &&
           index == ndx;
  }

}
