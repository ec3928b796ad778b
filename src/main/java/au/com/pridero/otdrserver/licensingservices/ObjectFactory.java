/*
 * Serves as the JAXB registry for this namespace. When the class loads, its static block only
 * constructs the request, response and fault element names.
 */
package au.com.pridero.otdrserver.licensingservices;

import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    static {
        new QName("http://licensingServices.otdrServer.vendor.example/", "registerLicense");
        new QName("http://licensingServices.otdrServer.vendor.example/", "Exception");
        new QName("http://licensingServices.otdrServer.vendor.example/", "registerLicenseResponse");
    }

}
