package au.com.pridero.otdr;

import au.com.pridero.otdr.errorreport.TraceExporter;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Supplies proxy credentials from Main.properties, passing each stored value through
 * TraceExporter.decrypt.
 */
final class ProxyAuthenticator extends Authenticator
{
	@Override
	protected final PasswordAuthentication getPasswordAuthentication() {
		String user = "";
		String pass = "";
		String domain = "";
		try 
		{
			user = TraceExporter.decrypt(Main.properties.getProperty("ProxyUser", ""));
			pass = TraceExporter.decrypt(Main.properties.getProperty("ProxyPass", ""));
			domain = TraceExporter.decrypt(Main.properties.getProperty("ProxyDomain", ""));
		} 			
		catch (Exception e) { e.printStackTrace(); }
		// The user is sent as "domain/user", or alone without a domain. Fields not reached before
		// a decrypt failure stay empty strings.
		return new PasswordAuthentication((domain.isEmpty() ? "" : domain + "/") + user, pass.toCharArray());
	}
}
