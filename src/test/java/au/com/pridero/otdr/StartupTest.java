/*
 * Checks the state one shared program start leaves behind: folders and the settings file exist,
 * both bundled fibres and the stored trace are registered, and the viewport panel is up. A second
 * test reruns Main.main on a settings file cut in half and expects a Failed To Start dialog, after
 * which main returns.
 */
package au.com.pridero.otdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J1: the start makes the user's folders, unpacks and registers the bundled fibres, loads the
 * stored traces, opens the main window and runs as a trial.
 */
public class StartupTest
{
	/**
	 * Runs once for the class, so both tests share one started program and its static registries,
	 * and the second test reuses the settings file this start wrote.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	@Test
	public void startRegistersTheTrialFibreAndLoadsTheStoredTrace() throws Exception
	{
		for (String dir : UserPaths.getAllDirectories())
			assertTrue(dir, new File(dir).isDirectory());
		assertTrue(new File(UserPaths.systemPropertiesFile).isFile());

		VirtualFibre trial = VirtualFibreRegistry.find("Trial License Cable", "Trial License Fiber 01");
		assertNotNull(trial);
		assertEquals("00000000-b9db-4c11-a20b-6b1e41206886", trial.getId());
		assertEquals(4323, trial.getLength());
		assertNotNull(VirtualFibreRegistry.find("Splitter Cable", "PON Fibre 01"));

		Trace stored = null;
		for (Trace t : TraceRegistry.getAll())
			if (TestSupport.STORED_TRACE.equals(t.getFileName()))
				stored = t;
		assertNotNull(stored);
		assertEquals("Stored Trace", stored.getLabel());
		assertEquals(1550, stored.getTimeBase().getWavelength());
		assertEquals(5000, Main.traceStore.readTraceData(stored)[5000]);

		assertNotNull(TraceViewport.getPanel());
		assertFalse(Main.settings.isSuccessful());
		// The welcome dialog connected the trial fibre's A end.
		assertTrue(VirtualFibreRegistry.getCurrent() == trial);
		assertEquals(UserPaths.aEnd, VirtualFibreRegistry.getMode());
	}

	@Test(timeout = 60000)
	public void aFailedStartIsShownToTheUser() throws Exception
	{
		File settings = new File(UserPaths.systemPropertiesFile);
		byte[] saved = Files.readAllBytes(settings.toPath());
		try
		{
			// A settings file cut short.
			Files.write(settings.toPath(), Arrays.copyOf(saved, saved.length / 2));
			// Main.main runs on its own thread so this thread can find and click the dialog while
			// that start is still in progress.
			Thread main = new Thread(() -> Main.main(new String[0]));
			main.start();
			TestSupport.clickWhenShown("Failed To Start", "OK");
			// Waits at most 20 s; if main has not returned by then, isAlive stays true and the
			// assertion fails instead of hanging until the 60 s timeout.
			main.join(20000);
			assertFalse(main.isAlive());
		}
		finally
		{
			// Restores the full bytes even when an assertion fails, so the shared settings file is
			// whole again afterwards.
			Files.write(settings.toPath(), saved);
		}
	}
}
