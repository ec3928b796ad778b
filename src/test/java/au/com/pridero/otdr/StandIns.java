package au.com.pridero.otdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the stand-ins of stubs/ for the tests (each in its own JVM, given this test run's class
 * path) and lets a test run as on Windows, where the program asks the wmic stand-in for the machine
 * id. The test JVM needs stubs/ first on its PATH and COMPUTERNAME or USER set.
 */
public final class StandIns
{
	private final Process process;
	private final List<String> lines = new ArrayList<>();

	/** The address the stand-in printed first. */
	public final String address;

	private StandIns(Process process) throws Exception
	{
		this.process = process;
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		address = out.readLine();
		if (address == null || !address.contains("://"))
			throw new IllegalStateException("stand-in did not start: " + address);
		Thread reader = new Thread(() -> {
			try
			{
				for (String line; (line = out.readLine()) != null;)
					synchronized (lines)
					{
						lines.add(line);
					}
			}
			catch (Exception e)
			{
				// The stand-in was stopped.
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Runs java stubs/file args, with the standard error shown in the test output. */
	public static StandIns start(String file, String... args) throws Exception
	{
		List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "stubs/" + file));
		command.addAll(List.of(args));
		return new StandIns(new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start());
	}

	/** The lines printed after the address, waiting up to 10 s for one that starts with last. */
	public List<String> lines(String last) throws InterruptedException
	{
		for (int i = 0;; i++)
			synchronized (lines)
			{
				if (i == 200 || lines.stream().anyMatch(l -> l.startsWith(last)))
					return new ArrayList<>(lines);
				lines.wait(50);
			}
	}

	public void stop() throws InterruptedException
	{
		process.destroy();
		process.waitFor();
	}

	/**
	 * Calls body while os.name says Windows. Starting processes and sockets read the real name
	 * once, so both are started here first; the AWT toolkit is already up.
	 */
	public static <T> T asWindows(Callable<T> body) throws Exception
	{
		Process wmic = new ProcessBuilder("wmic", "csproduct", "get", "UUID").start();
		assertEquals("stubs/wmic must come first on the PATH", 0, wmic.waitFor());
		assertTrue("COMPUTERNAME or USER must be set", System.getenv("COMPUTERNAME") != null || System.getenv("USER") != null);
		new ServerSocket(0).close();
		String name = System.getProperty("os.name");
		System.setProperty("os.name", "Windows 10");
		try
		{
			return body.call();
		}
		finally
		{
			System.setProperty("os.name", name);
		}
	}
}
