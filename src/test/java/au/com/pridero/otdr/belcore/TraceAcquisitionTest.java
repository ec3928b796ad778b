package au.com.pridero.otdr.belcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;
import au.com.pridero.otdr.trace.TimeBase;

import java.awt.Color;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J13: Start on the trial fibre takes a trace of its events, shows it and saves it; without a
 * fibre it warns; the trial allows only the trial fibre and 5 held traces. Stop: see
 * display.SimulatorOptionsTest.
 */
public class TraceAcquisitionTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	static VirtualFibre trial()
	{
		return VirtualFibreRegistry.find("Trial License Cable", "Trial License Fiber 01");
	}

	/** Presses the control panel's Start Test (or Stop Test) button. */
	public static void pressStart()
	{
		Container panel = TraceViewport.getPanel().getPlot().getToolPanel();
		TestSupport.press(TestSupport.button(panel, TraceAcquisition.isRunning() ? "Stop Test" : "Start Test"));
	}

	/** Waits until a test started with held traces in the registry has added its trace and ended. */
	public static Trace awaitTrace(int held) throws InterruptedException
	{
		for (int i = 0; i < 1200 && TraceRegistry.getAll().length == held; i++)
			Thread.sleep(50);
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof TraceAcquisition)
				t.join(60000);
		assertEquals(held + 1, TraceRegistry.getAll().length);
		Trace[] all = TraceRegistry.getAll();
		return all[all.length - 1];
	}

	@Test
	public void startOnTheTrialFibreTakesATraceOfItsEvents() throws Exception
	{
		TimeBase saved = TraceSettings.snapshot();
		TraceSettings.setWavelength(1550);
		TraceSettings.setRangeMetres(25000);
		TraceSettings.setPulseMode(0);
		TraceSettings.setPulseWidth(100);
		TraceSettings.setAverageTime(3);
		int held = TraceRegistry.getAll().length;
		pressStart();
		Trace trace = awaitTrace(held);
		try
		{
			assertEquals("A-B.1550.100nS.25Km", trace.getLabel());
			assertEquals(3, trace.getTimeBase().getDurationSeconds());
			assertTrue(trace.isDisplayed());
			Event[] fibre = trial().getEvents(), events = trace.getEvents();
			assertEquals(fibre.length, events.length);
			for (int i = 0; i < fibre.length; i++)
				assertEquals(fibre[i].getStartPosition(), events[i].getStartPosition());
			// The B end's sample is at its distance, and past it the trace falls into the noise.
			int end = events[events.length - 1].getWidth();
			assertEquals(4323 / 0.125 * 1.475 / trial().getRefractiveIndex(), end, 10);
			int[] data = trace.getData();
			for (int i = 1; i < 1000; i++)
				assertTrue(data[end - 1000 - i] < data[end + 1000 + i]);

			Trace read = Main.traceStore.loadTrace(UserPaths.tracesDir + trace.getFileName(), false);
			assertEquals(trace.getLabel(), read.getLabel());
			assertEquals(4323, read.getLastEvent().getStartPosition());
			assertArrayEquals(data, Main.traceStore.readTraceData(read));
		}
		finally
		{
			TraceRegistry.remove(trace);
			TraceSettings.applySettings(saved);
		}
	}

	/** A sweep's calculation of the trial fibre at its own IOR, in 0.5 m samples. */
	private static Trace calculated(int pulseWidth, int range)
	{
		TraceSettings.setPulseWidth(pulseWidth);
		TraceSettings.setRangeMetres(range);
		TraceSettings.setPulseMode(1);
		Trace trace = new Trace("calculated", "", "Calculated", TraceSettings.snapshot(), trial(), 0, 0, Color.BLACK, UserPaths.aEnd, -1);
		TraceCalculator.calculate(trace);
		return trace;
	}

	@Test
	public void sweepsOfAFibreEndingAtTheRangeEndAreCalculatedAlikeEachTime() throws Exception
	{
		TimeBase saved = TraceSettings.snapshot();
		int progress = TraceAcquisition.getProgress();
		VirtualFibreRegistry.setCurrent(trial(), UserPaths.aEnd);
		TraceSettings.setIndexOfRefraction(trial().getRefractiveIndex());
		try
		{
			TraceCalculator.setDrawNoise(false);
			// The slack loop starts at the range end, the splice ends there, the patch panel's
			// decay starts there.
			calculated(5, 1501);
			calculated(5, 1537);
			calculated(20, 1513);
			// The backscatter of the sweep before does not move the levels.
			int[] data = calculated(5, 5000).getData();
			TraceSettings.setBackscatterLimit(70);
			calculated(5, 5000);
			TraceSettings.setBackscatterLimit(saved.getBackscatter());
			assertArrayEquals(data, calculated(5, 5000).getData());

			// At 500 ns the noise level carries on smoothly from sweep 29 to sweep 30.
			TraceCalculator.setDrawNoise(true);
			TraceAcquisition.setProgress(29);
			double noise = calculated(500, 5000).getEndNoise();
			TraceAcquisition.setProgress(30);
			assertEquals(noise, calculated(500, 5000).getEndNoise(), 0.0015);
		}
		finally
		{
			TraceCalculator.setDrawNoise(true);
			TraceAcquisition.setProgress(progress);
			TraceSettings.applySettings(saved);
		}
	}

	@Test
	public void withoutAFibreOrOffTheTrialOrWithFiveTracesItRefuses() throws Exception
	{
		int held = TraceRegistry.getAll().length;
		List<Trace> extra = new ArrayList<>();
		try
		{
			VirtualFibreRegistry.reset();
			pressStart();
			TestSupport.clickWhenShown("No Virtual Fibre", "OK");

			VirtualFibreRegistry.setCurrent(VirtualFibreRegistry.find("Demo Cable", "Demo Fibre 01"), UserPaths.aEnd);
			pressStart();
			String notice = TestSupport.text(TestSupport.waitForWindow("Trial License Notification"));
			TestSupport.clickWhenShown("Trial License Notification", "Continue Trial");
			assertTrue(notice.contains("while not connected to the Trial Virtual Fibre"));
			assertEquals(held, TraceRegistry.getAll().length);

			VirtualFibreRegistry.setCurrent(trial(), UserPaths.aEnd);
			for (int i = held; i < 5; i++)
			{
				extra.add(new Trace("extra-" + i, "", "Extra", TraceSettings.snapshot(), trial(), 0, 0, Color.BLACK, UserPaths.aEnd, -1));
				TraceRegistry.add(extra.get(extra.size() - 1));
			}
			pressStart();
			notice = TestSupport.text(TestSupport.waitForWindow("Trial License Notification"));
			TestSupport.clickWhenShown("Trial License Notification", "Continue Trial");
			assertTrue(notice.contains("limit of 5 traces"));
			assertEquals(5, TraceRegistry.getAll().length);
		}
		finally
		{
			for (Trace t : extra)
				TraceRegistry.remove(t);
			VirtualFibreRegistry.setCurrent(trial(), UserPaths.aEnd);
		}
	}
}
