package au.com.pridero.otdr.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import au.com.pridero.otdr.d.filter.ButterworthFilter;
import au.com.pridero.otdr.d.filter.TraceSamples;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.errorreport.TraceExporter;
import au.com.pridero.otdr.trace.Trace;

/**
 * Runs a low-pass filter over a new Trace built from the dialog's trace, then shows the result in
 * the trace panel.
 */
final class SmoothActionListener
        implements ActionListener
{
    private TraceSmoothingDialog dialog;


    SmoothActionListener(TraceSmoothingDialog dialog)
    {
        this.dialog = dialog;
    }


    @Override
    public final void actionPerformed(ActionEvent e)
    {
        try
        {
            Trace newTrace = new Trace(dialog.trace);
            // The copy keeps the source's flags, but only the source may stay the primary trace.
            newTrace.setSelected(false);
            // Get the sampling rate so we can set cutoff frequency correctly.
            int samplingRate;

            int fcValue = dialog.levelSlider.getValue();

            // Traces with a range of 10000 m or more use the lower rate, so the same level gives them a
            // lower cutoff.
            if (dialog.trace.getTimeBase().getRangeMetres() >= 10000)
            {
                samplingRate = 7500;
            }
            else
            {
                samplingRate = 100000;
            }

            // The cutoff is (165 - 15 * level) * samplingRate. Level 5 gives 90 * 7500 = 675000 or
            // 90 * 100000 = 9000000. Higher levels mean a lower cutoff and more smoothing. The
            // largest value, 150 * 100000, fits in an int.
            int cutOffFrequency =
                    fcValue == 10 ? 15 *samplingRate
                    : fcValue == 9 ? 30 * samplingRate
                    : fcValue == 8 ? 45 * samplingRate
                    : fcValue == 7 ? 60 * samplingRate
                    : fcValue == 6 ? 75 * samplingRate
                    : fcValue == 5 ? 90 * samplingRate
                    : fcValue == 4 ? 105 * samplingRate
                    : fcValue == 3 ? 120 * samplingRate
                    : fcValue == 2 ? 135 * samplingRate
                    : 150 * samplingRate;

            ButterworthFilter filter = new ButterworthFilter(new TraceSamples(newTrace), cutOffFrequency);

            double[] values = filter.apply();
            int min = Integer.MAX_VALUE;
            int max = 0;
            int[] returnValues = new int[values.length];

            for (int i = 0; i < values.length; i++)
            {
                // The cast truncates toward zero, and min and max are taken from the truncated
                // values.
                returnValues[i] = (int) values[i];

                if (returnValues[i] < min)
                {
                    min = returnValues[i];
                }
                if (returnValues[i] > max)
                {
                    max = returnValues[i];
                }
            }
            // The samples are set before export and display, so both see the filtered samples.
            newTrace.setData(returnValues, min, max);
            TraceExporter.writeTrace(newTrace);
            // Now display the new trace.
            newTrace.setDisplayed(true);
            TraceViewport.getPanel().getInfo().addTrace(newTrace);
            TraceViewport.getPanel().getInfo().repaint();
            TraceViewport.getPanel().getPlot().repaint();
        }
        catch (Exception ex)
        {
            // Any failure is only printed. No trace is shown and the dialog stays open.
            ex.printStackTrace();
        }
    }
}
