package au.com.pridero.otdr.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.StandIns;
import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J29: the upgrade check posts the version, the trace and fibre counts, the licence state and the
 * machine id to the update server (the stand-in, over HTTPS).
 */
public class UpgradeCheckerTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	@Test
	public void upgradeCheckPostsItsFieldsOnce() throws Exception
	{
		File folder = new File(new File(System.getProperty("user.home")).getParentFile(), "update-stand-in");
		StandIns update = StandIns.start("UpdateServer.java", "0", folder.getPath());
		SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
		try
		{
			KeyStore trusted = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(new File(folder, "truststore.p12")))
			{
				trusted.load(in, "changeit".toCharArray());
			}
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(trusted);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(null, trust.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			System.setProperty("otdr.upgrade.url", update.address);

			StandIns.asWindows(() -> {
				UpgradeChecker check = new UpgradeChecker();
				check.start();
				check.join(30000);
				return null;
			});
			List<String> fields = update.lines("license_key_d=");
			assertEquals(List.of("POST", "license_status=TRIAL_LICENSE", "sw_version=4.5-002_EA", "os_version=windows 10"), fields.subList(0, 4));
			assertEquals("num_traces=" + TraceRegistry.getAll().length, fields.get(5));
			assertEquals("num_vfibers=" + VirtualFibreRegistry.getFibres().length, fields.get(6));
			assertTrue(fields.get(9), fields.get(9).matches("app_var_a03=UUID[0-9A-F-]{36}"));
			assertEquals(12, fields.size());
		}
		finally
		{
			HttpsURLConnection.setDefaultSSLSocketFactory(before);
			System.clearProperty("otdr.upgrade.url");
			update.stop();
		}
	}
}
