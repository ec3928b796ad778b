// Stand-in for the update server of the upgrade check (update.UpgradeChecker), run on this machine
// over HTTPS. At start it makes, with the JDK's keytool, a new self-signed certificate for
// localhost in its folder (default target/update-stand-in): server.p12 holds its key, and
// truststore.p12 (password changeit) holds the JDK's trusted certificates plus this one, for the
// program's JVM to trust (-Djavax.net.ssl.trustStore=<folder>/truststore.p12
// -Djavax.net.ssl.trustStorePassword=changeit). It accepts the form POST, records the fields it
// got, one "name=value" line each after a "POST" line, in <folder>/posts.txt (emptied at start)
// and on standard output, and answers "OK" (the program ignores the answer).
//
// Start:
//     java stubs/UpdateServer.java [port] [folder]
// The first line printed is the address, to give the program as -Dotdr.upgrade.url=...

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer
{
	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
		File folder = new File(args.length > 1 ? args[1] : "target/update-stand-in");
		folder.mkdirs();
		File key = new File(folder, "server.p12"), posts = new File(folder, "posts.txt");
		key.delete();
		posts.delete();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-alias", "update-stand-in", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "30", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", key.getPath(), "-storetype", "PKCS12", "-storepass", "changeit")
				.redirectErrorStream(true).start();
		String keytoolOutput = new String(keytool.getInputStream().readAllBytes());
		if (keytool.waitFor() != 0)
			throw new IllegalStateException("keytool failed: " + keytoolOutput);
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(key))
		{
			store.load(in, "changeit".toCharArray());
		}

		KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType()), trust = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(System.getProperty("java.home"), "lib/security/cacerts")))
		{
			jdk.load(in, null);
		}
		trust.load(null, null);
		for (String alias : Collections.list(jdk.aliases()))
			trust.setCertificateEntry(alias, jdk.getCertificate(alias));
		trust.setCertificateEntry("update-stand-in", store.getCertificate("update-stand-in"));
		try (FileOutputStream out = new FileOutputStream(new File(folder, "truststore.p12")))
		{
			trust.store(out, "changeit".toCharArray());
		}

		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/otdr_upgrade_check.php", exchange -> {
			StringBuilder fields = new StringBuilder(exchange.getRequestMethod() + System.lineSeparator());
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
			{
				// Each value ends in the CR LF the program appends to it.
				String[] nameValue = URLDecoder.decode(pair, StandardCharsets.UTF_8).split("=", 2);
				fields.append(nameValue[0]).append('=').append(nameValue.length > 1 ? nameValue[1].strip() : "").append(System.lineSeparator());
			}
			synchronized (UpdateServer.class)
			{
				System.out.print(fields);
				System.out.flush();
				try (FileWriter out = new FileWriter(posts, true))
				{
					out.write(fields.toString());
				}
			}
			byte[] answer = "OK".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		System.out.println("https://localhost:" + server.getAddress().getPort() + "/otdr_upgrade_check.php");
	}
}
