/*
 * Runs on a background thread once started: it gathers system, usage and licence details, copies a
 * fixed set of them into an ordered map and posts the map once as a form-encoded HTTPS request.
 * run fills the instance fields, then puts eleven entries into params in a set order, then calls
 * sendUpgradeCheck, which reads only params. Licence details come from an XML properties file when
 * Main.settings reports success, and from placeholder strings otherwise or when loading fails. No
 * exception leaves the thread: run prints what it catches and sendUpgradeCheck drops its own.
 */
package au.com.pridero.otdr.update;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.errorreport.TraceExporter;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

public final class UpgradeChecker extends Thread {
	/**
	 * LinkedHashMap keeps insertion order, so the request body lists fields in the order run puts
	 * them; the raw map holds only String keys and values.
	 */
	private final Map params;
	private String swVersion;
	private String javaVersion;
	private String osVersion;
	private String localDateTime;
	private int traceCount;
	private int vfiberCount;
	private String licenseStatus;
	private String licenseId;
	private Properties licenseProps;
	private String appVar;
	private String licenseKeyB;
	private String licenseKeyC;
	private String licenseKeyD;

	@Override
	public final void run() {
		try {
			this.swVersion = "4.5-002_EA";
			this.javaVersion = System.getProperty("java.version").toLowerCase();
			this.osVersion = System.getProperty("os.name").toLowerCase();
			this.localDateTime = TraceExporter.formatNow("dd:MM:yy-HH:mm:ss");
			// The host name is looked up but not sent.
			getHostName();
			this.appVar = TraceExporter.getMachineId();
			TraceExporter.encrypt(System.getProperty("user.name"));
			// Counts are the lengths of the arrays the two registries return at this moment.
			this.traceCount = TraceRegistry.getAll().length;
			this.vfiberCount = VirtualFibreRegistry.getFibres().length;
			// The registered branch reads the licence file; any other state sends trial
			// placeholders.
			if (Main.settings.isSuccessful()) {
				this.licenseStatus = "REGISTERED";
				try {
					final File licenseFile = new File(UserPaths.licenseFile);
					final FileInputStream stream = new FileInputStream(licenseFile);
					this.licenseProps = new Properties();
					this.licenseProps.loadFromXML(stream);
					// Each default names the key that was absent, so a missing entry is told apart
					// from a failed load.
					this.licenseId = this.licenseProps.getProperty("LICENSE", "NO_LICENSE_IN_PROPS");
					this.licenseProps.getProperty("EMAIL", "NO_EMAIL_IN_PROPS");
					this.licenseProps.getProperty("A", "NO_LICENSE_KEY_A_FOUND");
					this.licenseKeyB = this.licenseProps.getProperty("B", "NO_LICENSE_KEY_B_FOUND");
					// The value of B, C or D, or its placeholder when absent, is passed through
					// TraceExporter.decrypt before it is stored.
					this.licenseKeyB = TraceExporter.decrypt(this.licenseKeyB);
					this.licenseKeyC = this.licenseProps.getProperty("C", "NO_LICENSE_KEY_C_FOUND");
					this.licenseKeyC = TraceExporter.decrypt(this.licenseKeyC);
					this.licenseKeyD = this.licenseProps.getProperty("D", "NO_LICENSE_KEY_D_FOUND");
					this.licenseKeyD = TraceExporter.decrypt(this.licenseKeyD);
				} catch (Exception e) {
					this.licenseId = "ERROR_LOADING_LICENSE_PROPS";
					this.licenseKeyB = "ERROR_LOADING_LICENSE_PROPS";
					this.licenseKeyC = "ERROR_LOADING_LICENSE_PROPS";
					this.licenseKeyD = "ERROR_LOADING_LICENSE_PROPS";
				}
			} else {
				// Trial state sends empty licence id and key fields, which still appear in the
				// body as names with nothing after the equals sign.
				this.licenseStatus = "TRIAL_LICENSE";
				this.licenseId = "";
				this.licenseKeyB = "";
				this.licenseKeyC = "";
				this.licenseKeyD = "";
			}

			// The order of these puts is the order of fields in the request body; the two counts
			// become text by concatenation with an empty string.
			this.params.put("license_status", this.licenseStatus);
			this.params.put("sw_version", this.swVersion);
			this.params.put("os_version", this.osVersion);
			this.params.put("java_version", this.javaVersion);
			this.params.put("num_traces", this.traceCount + "");
			this.params.put("num_vfibers", this.vfiberCount + "");
			this.params.put("local_date_time", this.localDateTime);
			this.params.put("license_id", this.licenseId);
			this.params.put("app_var_a03", this.appVar);
			this.params.put("license_key_c", this.licenseKeyC);
			this.params.put("license_key_d", this.licenseKeyD);
			// Reached only when every earlier step succeeded; an exception above skips the send
			// entirely.
			this.sendUpgradeCheck();
		} catch (Exception e) {
			// Prints the message, which may be null, then the stack trace, and the thread ends.
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Picks a host name by operating system: the COMPUTERNAME environment variable on Windows,
	 * which is null if unset, a local-host lookup on macOS with fixed text if it cannot resolve,
	 * and fixed text on any other system. The Windows test runs first, so a name containing both
	 * markers counts as Windows.
	 */
	private static String getHostName() {
		final String osName = System.getProperty("os.name").toLowerCase();
		final boolean isWindows = osName.contains("win");
		final boolean isMac = osName.contains("mac");
		String hostName;
		if (isWindows) {
			hostName = System.getenv("COMPUTERNAME");
		} else if (isMac) {
			try {
				hostName = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				hostName = "MAC_Host_unable _to_Resolve";
			}
		} else {
			hostName = "Unknown_OS_unable_to_get_Hostname";
		}

		return hostName;
	}

	/**
	 * Builds a form body from params, posts it and reads the reply to its end; any exception,
	 * including a ClassCastException when a plain HTTP address is given, is caught and dropped.
	 */
	private void sendUpgradeCheck() {
		try {
			// The address is the system property otdr.upgrade.url, by default the update server.
			final URL url = new URL(System.getProperty("otdr.upgrade.url", "https://www.otdr-updates.example/otdr_upgrade_check.php"));
			final StringBuilder body = new StringBuilder();
			Iterator iterator = this.params.entrySet().iterator();

			while (iterator.hasNext()) {
				final Map.Entry entry = (Map.Entry) iterator.next();
				// An ampersand goes only between pairs, never before the first.
				if (body.length() != 0) {
					body.append('&');
				}

				// Example: with license_status TRIAL_LICENSE and num_traces 3, the body starts
				// license_status=TRIAL_LICENSE%0D%0A and later holds &num_traces=3%0D%0A, since
				// URLEncoder writes the carriage return and line feed as %0D%0A.
				body.append(URLEncoder.encode((String) entry.getKey(), "UTF-8"));
				body.append('=');
				// String.valueOf turns a null value into the text null instead of throwing.
				body.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				// Each value is followed by an encoded line break.
				body.append(URLEncoder.encode(String.valueOf("\r\n"), "UTF-8"));
			}

			// After URL encoding the body is plain ASCII, so the byte count used for
			// Content-Length equals its character count.
			final byte[] bytes = body.toString().getBytes("UTF-8");
			final HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
			// Output must be enabled before getOutputStream is called, or that call throws
			// ProtocolException.
			connection.setDoOutput(true);
			connection.getOutputStream().write(bytes);

			// getInputStream completes the request and throws IOException for an error status,
			// which the catch below absorbs.
			final Reader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			final StringBuilder response;
			int read;
			// Reads one character at a time until read returns -1 at end of stream.
			for (response = new StringBuilder(); (read = reader.read()) >= 0; response.append((char) read)) {
			}
		} catch (Exception e) {
			// Failures of the check are ignored.
			;
		}

	}

	/**
	 * Only creates the empty ordered map; nothing is gathered or sent until start runs run on the
	 * new thread.
	 */
	public UpgradeChecker() {
		super();
		this.params = new LinkedHashMap();
	}
}
