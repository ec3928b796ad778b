/*
 * Keeps the static registry of loaded traces, the groups they fall into by title, the series they
 * fall into by title and subtitle, and the one selected trace. add creates a group and a series
 * the first time a title or a title and subtitle pair appears, and the lookup methods filter the
 * trace list by those keys, some only over displayed traces. Selection changes run through
 * Trace.setSelected, which calls back into deselectAll and setSelected here.
 */
package au.com.pridero.otdr.trace;

import au.com.pridero.otdr.belcore.UserPaths;

import java.io.File;
import java.util.ArrayList;

/*
 * Trace related global services
 */
public final class TraceRegistry
{
    private static final ArrayList traces = new ArrayList();
    private static final ArrayList groups = new ArrayList();
    private static final ArrayList series = new ArrayList();
    /**
     * Also read by Trace.updateCursorShift as the reference trace for cursor alignment.
     */
    private static Trace selected;
    

    /*
     * Attaches a trace to the registry
     * create series/group if needed
     */
    public static void add(Trace trace)
    { 
        if (trace == null)
            return;
        if (TraceRegistry.traces.contains(trace))
            return;
        // Groups are keyed by getTitle alone, series by the title and subtitle pair, so two traces
        // with the same operator but different fiber ids share a group but not a series.
        if (TraceRegistry.findGroup(trace) == null)
            TraceRegistry.groups.add(new Label(trace.getTitle()));
        if (TraceRegistry.findSeries(trace) == null)
            TraceRegistry.series.add(new KeyValue(trace.getTitle(), trace.getSubtitle()));
        TraceRegistry.traces.add(trace);
    }

    public static void remove(Trace trace)
    {
        // Hidden first, which writes out pending edits, drops the samples, lowers the shared count
        // and moves the selection; only then is the file deleted.
        trace.setDisplayed(false);
        new File(UserPaths.tracesDir + trace.getFileName()).delete();
        // Groups and series created for the trace stay in their lists after it is removed.
        TraceRegistry.traces.remove(trace);
    }
    
    //accessors
    public static Label findGroup(Trace trace)
    {
        Label group = null;
        String title = trace.getTitle();

        for (Label label : (ArrayList<Label>)groups) 
        {
            Label lab = label;
            
            // Exact, case-sensitive match; the first group with that title is returned, and add
            // keeps titles unique.
            if (lab.getLabel().equals(title))
            {
                group = lab;
                break;
            }
        }
        return group;
    }

    public static KeyValue findSeries(Trace trace)
    {
        KeyValue result = null;
        String title = trace.getTitle();
        String subtitle = trace.getSubtitle();
        
        for (KeyValue keyValue : (ArrayList<KeyValue>)series) 
        {
            KeyValue series = keyValue;
            
            if (series.getKey().equals(title) && series.getValue().equals(subtitle))
            {
                result = series;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the series whose key equals the group's label, in insertion order.
     */
    public static KeyValue[] seriesInGroup(Label group)
    {
        ArrayList list = new ArrayList();
        String label = group.getLabel();
            
        for (KeyValue keyValue : (ArrayList<KeyValue>)series) 
        {
            KeyValue kv = keyValue;
            
            if (kv.getKey().equals(label))
                list.add(kv);
        }
        return (KeyValue[])list.toArray(new KeyValue[list.size()]);
    }

    public static Trace[] tracesInSeries(KeyValue series)
    {
        ArrayList list = new ArrayList();
        String title = series.getKey();
        String subtitle = series.getValue();
            
        for (Trace trace : (ArrayList<Trace>)traces) 
        {
            Trace tr = trace;
            
            if (tr.getTitle().equals(title) && tr.getSubtitle().equals(subtitle))
                list.add(tr);
        }
        return (Trace[]) list.toArray(new Trace[list.size()]);
    }
    
    public static Trace[] getAll()
    { return (Trace[])traces.toArray(new Trace[traces.size()]); }

    public static Trace[] getDisplayed()
    {
        ArrayList list = new ArrayList();
        
            for (Trace trace : (ArrayList<Trace>)traces) 
            {
                Trace tr = trace;

                if (tr.isDisplayed())
                    list.add(tr);
            }
            // Puts the selected trace last, so callers iterating the result reach it after all the
            // others.
            if (selected != null)
            {
                list.remove(selected);
                list.add(selected);
            }
        return (Trace[]) list.toArray(new Trace[list.size()]);
    }

    public static Trace[] displayedInSeries(KeyValue series)
    {
        ArrayList list = new ArrayList();
        String title = series.getKey();
        String subtitle = series.getValue();
            
        for (Trace trace : (ArrayList<Trace>)traces) 
        {
            Trace tr = trace;
            
            if (tr.isDisplayed() && tr.getSubtitle().equals(subtitle) && tr.getTitle().equals(title))
                list.add(tr);
        }
        return (Trace[])list.toArray(new Trace[list.size()]);
    }

    public static Trace[] displayedInGroup(Label group)
    {
        ArrayList list = new ArrayList();
        String label = group.getLabel();
            
        for (Trace trace : (ArrayList<Trace>)traces) 
        {
            Trace tr = trace;
            
            if (tr.isDisplayed() && tr.getTitle().equals(label))
                list.add(tr);
        }
        return (Trace[])list.toArray(new Trace[list.size()]);
    }

    //utilities
    public static void setSelected(Trace trace)
    { selected = trace; }
    
    public static Trace getSelected()
    { return selected; }
    
    public static void resetSelection()
    {
        // Cleared first so getDisplayed returns only displayed traces in registry order, and its
        // first entry becomes the new selection.
        selected = null;
        if (TraceRegistry.getDisplayed().length > 0)
        {
            TraceRegistry.deselectAll();
            TraceRegistry.getDisplayed()[0].setFlipped(false);
            TraceRegistry.getDisplayed()[0].setSelected(true);
        }
    }
    
    public static void deselectAll()
    {
        // Each call refreshes the status panel selectors, once per registered trace.
        for (Trace trace : (ArrayList<Trace>)traces) 
            trace.setSelected(false);
    }
}
