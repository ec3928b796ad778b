package au.com.pridero.otdr.errorreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.licensing.LicenseStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J26: the licence check at start gives the trial status without a licence file and refuses a
 * licence file that was changed outside the program or cannot be read.
 */
public class LicenseCheckTest
{
	private final File licence = new File(UserPaths.licenseFile);

	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	@After
	public void removeLicence()
	{
		licence.delete();
	}

	@Test
	public void noLicenceFileGivesTheTrial()
	{
		LicenseStatus status = TraceExporter.checkLicense();
		assertFalse(status.isSuccessful());
		assertEquals(3, status.getRemainingDays());
		assertTrue(status.getStatusMessage().contains("No license has been registered"));
	}

	@Test
	public void licenceFileWhoseDateDoesNotMatchTheStoredHashIsRefused() throws Exception
	{
		Properties file = new Properties();
		file.setProperty("EMAIL", "user@example.test");
		file.setProperty("LICENSE", "0000");
		file.setProperty("B", TraceExporter.encrypt("some-machine_SPLIT_2"));
		try (OutputStream out = new FileOutputStream(licence))
		{
			file.storeToXML(out, null);
		}
		LicenseStatus status = TraceExporter.checkLicense();
		assertFalse(status.isSuccessful());
		assertTrue(status.getStatusMessage().contains("altered outside of the application"));
	}

	@Test
	public void damagedLicenceFileIsRefused() throws Exception
	{
		Files.write(licence.toPath(), "not a licence".getBytes());
		LicenseStatus status = TraceExporter.checkLicense();
		assertFalse(status.isSuccessful());
		assertTrue(status.getStatusMessage().contains("moved or corrupted"));
	}
}
