package au.com.pridero.otdr.errorreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.StandIns;
import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.licensing.LicenseStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Properties;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J26: the licence check at start gives the trial status without a licence file and refuses a
 * licence file that was changed outside the program, cannot be read, has expired, was last used
 * after now or belongs to another machine; the licence cipher turns text into hex and back.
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
		Main.properties.remove("HASH");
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

	@Test
	public void expiredClockSetBackOrForeignLicenceIsRefused() throws Exception
	{
		String nextYear = inDays(365);
		assertTrue(check(null, null).contains("12 month registeration period has expired"));
		assertTrue(check(inDays(-1), null).contains("12 month registeration period has expired"));
		assertTrue(check(nextYear, inDays(1)).contains("system clock has been changed to an earlier Date"));
		assertTrue(StandIns.asWindows(() -> check(nextYear, inDays(-1))).contains("from a diferent user or computer"));
	}

	@Test
	public void encryptedTextIsHexAndDecryptsBack() throws Exception
	{
		String text = "Pass wörd ✓";
		String encrypted = TraceExporter.encrypt(text);
		assertTrue(encrypted.matches("([0-9A-F]{32})+"));
		assertEquals(text, TraceExporter.decrypt(encrypted));
		assertEquals("", TraceExporter.decrypt(""));
	}

	/**
	 * Checks a licence file of another machine, with the expiry date D and the last run C when not
	 * null, whose date matches the stored HASH; returns the status message.
	 */
	private String check(String expiry, String lastRun) throws Exception
	{
		Properties file = new Properties();
		file.setProperty("EMAIL", "user@example.test");
		file.setProperty("LICENSE", "0000");
		file.setProperty("B", TraceExporter.encrypt("another-machine_SPLIT_2"));
		if (expiry != null)
			file.setProperty("D", TraceExporter.encrypt(expiry));
		if (lastRun != null)
			file.setProperty("C", TraceExporter.encrypt(lastRun));
		try (OutputStream out = new FileOutputStream(licence))
		{
			file.storeToXML(out, null);
		}
		Main.properties.setProperty("HASH", licence.lastModified() + "");
		LicenseStatus status = TraceExporter.checkLicense();
		assertFalse(status.isSuccessful());
		assertEquals(3, status.getRemainingDays());
		return status.getStatusMessage();
	}

	private static String inDays(int days)
	{
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_YEAR, days);
		return new java.text.SimpleDateFormat("dd:MMM:yy-HH:mm:ss").format(date.getTime());
	}
}
