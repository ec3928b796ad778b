/*
 * Builds the JAX-WS client entry point for the licensing service. A static block resolves the
 * description URL once, when the class loads, and keeps either the URL or the parse failure. The
 * constructor passes that URL and the service QName to Service. getLicensingMethodsPort then
 * returns a proxy for the LicensingMethods port.
 */
package au.com.pridero.otdrserver.licensingservices;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;

/**
 * Building the service reads the WSDL from the address in the system property otdr.licensing.wsdl
 * (by default the remote address below), so construction needs that host to be reachable.
 */
@WebServiceClient(name = "LicensingMethodsService", targetNamespace = "http://licensingServices.otdrServer.vendor.example/", wsdlLocation = "http://webapp30.vendor.example:8080/OTDREm_Server3.0/LicensingMethods?wsdl")
public class LicensingMethodsService
    extends Service
{

    private final static URL LICENSINGMETHODSSERVICE_WSDL_LOCATION;
    private final static WebServiceException LICENSINGMETHODSSERVICE_EXCEPTION;
    private final static QName LICENSINGMETHODSSERVICE_QNAME = new QName("http://licensingServices.otdrServer.vendor.example/", "LicensingMethodsService");

    static {
        URL url = null;
        WebServiceException e = null;
        try {
            // Set any overriding system property before this class loads, because the value is
            // read only once, here.
            url = new URL(System.getProperty("otdr.licensing.wsdl", "http://webapp30.vendor.example:8080/OTDREm_Server3.0/LicensingMethods?wsdl"));
        } catch (MalformedURLException ex) {
            // The failure is stored, not thrown, so class loading still succeeds and each later
            // construction reports it.
            e = new WebServiceException(ex);
        }
        LICENSINGMETHODSSERVICE_WSDL_LOCATION = url;
        LICENSINGMETHODSSERVICE_EXCEPTION = e;
    }

    public LicensingMethodsService() {
        super(__getWsdlLocation(), LICENSINGMETHODSSERVICE_QNAME);
    }

    /**
     * 
     * @return
     *     returns LicensingMethods
     */
    @WebEndpoint(name = "LicensingMethodsPort")
    public LicensingMethods getLicensingMethodsPort() {
        return super.getPort(new QName("http://licensingServices.otdrServer.vendor.example/", "LicensingMethodsPort"), LicensingMethods.class);
    }

    private static URL __getWsdlLocation() {
        // While the URL is malformed, every construction attempt rethrows this same stored
        // exception instance.
        if (LICENSINGMETHODSSERVICE_EXCEPTION!= null) {
            throw LICENSINGMETHODSSERVICE_EXCEPTION;
        }
        return LICENSINGMETHODSSERVICE_WSDL_LOCATION;
    }

}
