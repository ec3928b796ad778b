// Stand-in for the licensing web service (LicensingMethodsService, SOAP 1.1, document/literal),
// run on this machine. It serves the service's WSDL on GET ...?wsdl and answers every
// registerLicense with a refusal: "Password Invalid" for the request's own randomKey, encrypted as
// the program's replies are (AES with belcore.UiUtils.sequence over UTF-16 text, upper-case hex).
// It never answers "Successful Registration". Each request's licence number, e-mail and key is
// printed on standard output.
//
// Start (needs the program's classes for the key):
//     java -cp target/classes stubs/LicensingServer.java [port]
// The first line printed is the WSDL address, to give the program as -Dotdr.licensing.wsdl=...

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class LicensingServer
{
	static final String NS = "http://licensingServices.otdrServer.vendor.example/";
	static final String PATH = "/OTDREm_Server3.0/LicensingMethods";

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String address = "http://localhost:" + server.getAddress().getPort() + PATH;
		server.createContext(PATH, exchange -> {
			try
			{
				if ("GET".equals(exchange.getRequestMethod()))
					reply(exchange, wsdl(address));
				else
					reply(exchange, registerLicense(exchange));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println(address + "?wsdl");
	}

	static String registerLicense(HttpExchange exchange) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
		String license = field(request, "license"), email = field(request, "userEmail"), key = field(request, "randomKey");
		System.out.println("registerLicense license=" + license + " userEmail=" + email + " randomKey=" + key + " -> Password Invalid");

		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(au.com.pridero.otdr.belcore.UiUtils.sequence, "AES"));
		byte[] answer = cipher.doFinal((key + "_SPLIT_Password Invalid").getBytes(StandardCharsets.UTF_16));
		return "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
				+ "<ns2:registerLicenseResponse xmlns:ns2=\"" + NS + "\"><return>"
				+ HexFormat.of().withUpperCase().formatHex(answer)
				+ "</return></ns2:registerLicenseResponse></S:Body></S:Envelope>";
	}

	/** Text of the request's unqualified child element of that name, "" when absent. */
	static String field(Document request, String name)
	{
		return request.getElementsByTagName(name).getLength() == 0 ? "" : request.getElementsByTagName(name).item(0).getTextContent();
	}

	static void reply(HttpExchange exchange, String xml) throws java.io.IOException
	{
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	static String wsdl(String address)
	{
		StringBuilder fields = new StringBuilder();
		for (String name : new String[] {"license", "userEmail", "encPass", "encUser", "encPCName", "encPCMBSerial", "randomKey"})
			fields.append("<xs:element name=\"").append(name).append("\" type=\"xs:string\" minOccurs=\"0\"/>");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
				+ " xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"" + NS + "\" targetNamespace=\"" + NS + "\" name=\"LicensingMethodsService\">"
				+ "<types><xs:schema targetNamespace=\"" + NS + "\" version=\"1.0\">"
				+ "<xs:element name=\"registerLicense\" type=\"tns:registerLicense\"/>"
				+ "<xs:element name=\"registerLicenseResponse\" type=\"tns:registerLicenseResponse\"/>"
				+ "<xs:complexType name=\"registerLicense\"><xs:sequence>" + fields + "</xs:sequence></xs:complexType>"
				+ "<xs:complexType name=\"registerLicenseResponse\"><xs:sequence>"
				+ "<xs:element name=\"return\" type=\"xs:string\" minOccurs=\"0\"/></xs:sequence></xs:complexType>"
				+ "</xs:schema></types>"
				+ "<message name=\"registerLicense\"><part name=\"parameters\" element=\"tns:registerLicense\"/></message>"
				+ "<message name=\"registerLicenseResponse\"><part name=\"parameters\" element=\"tns:registerLicenseResponse\"/></message>"
				+ "<portType name=\"LicensingMethods\"><operation name=\"registerLicense\">"
				+ "<input message=\"tns:registerLicense\"/><output message=\"tns:registerLicenseResponse\"/></operation></portType>"
				+ "<binding name=\"LicensingMethodsPortBinding\" type=\"tns:LicensingMethods\">"
				+ "<soap:binding transport=\"http://schemas.xmlsoap.org/soap/http\" style=\"document\"/>"
				+ "<operation name=\"registerLicense\"><soap:operation soapAction=\"\"/>"
				+ "<input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output></operation></binding>"
				+ "<service name=\"LicensingMethodsService\"><port name=\"LicensingMethodsPort\" binding=\"tns:LicensingMethodsPortBinding\">"
				+ "<soap:address location=\"" + address + "\"/></port></service></definitions>";
	}
}
