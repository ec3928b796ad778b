/*
 * Declares the remote licensing operation as a JAX-WS service interface. A client gets an
 * implementation from LicensingMethodsService and calls registerLicense, which sends one
 * registerLicense request with seven string parameters and returns the string carried in the
 * response. The wrapper annotations bind the request and response elements to the named wrapper
 * classes. The Action annotation links a fault called Exception to Exception_Exception. The
 * parameter names and the empty namespaces set the XML on the wire, so they must match the remote
 * description.
 */
package au.com.pridero.otdrserver.licensingservices;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.FaultAction;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "LicensingMethods", targetNamespace = "http://licensingServices.otdrServer.vendor.example/")
@XmlSeeAlso({
    // Lists ObjectFactory so JAXB registers this namespace's registry when it builds its context.
    ObjectFactory.class
})
public interface LicensingMethods {


    /**
     * 
     * @param license
     * @param userEmail
     * @param encPass
     * @param encUser
     * @param encPCName
     * @param encPCMBSerial
     * @param randomKey
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "registerLicense", targetNamespace = "http://licensingServices.otdrServer.vendor.example/", className = "au.com.pridero.otdrserver.licensingservices.RegisterLicense")
    @ResponseWrapper(localName = "registerLicenseResponse", targetNamespace = "http://licensingServices.otdrServer.vendor.example/", className = "au.com.pridero.otdrserver.licensingservices.RegisterLicenseResponse")
    @Action(input = "http://licensingServices.otdrServer.vendor.example/LicensingMethods/registerLicenseRequest", output = "http://licensingServices.otdrServer.vendor.example/LicensingMethods/registerLicenseResponse", fault = {
        @FaultAction(className = Exception_Exception.class, value = "http://licensingServices.otdrServer.vendor.example/LicensingMethods/registerLicense/Fault/Exception")
    })
    public String registerLicense(
        @WebParam(name = "license", targetNamespace = "")
        String license,
        @WebParam(name = "userEmail", targetNamespace = "")
        String userEmail,
        @WebParam(name = "encPass", targetNamespace = "")
        String encPass,
        @WebParam(name = "encUser", targetNamespace = "")
        String encUser,
        @WebParam(name = "encPCName", targetNamespace = "")
        String encPCName,
        @WebParam(name = "encPCMBSerial", targetNamespace = "")
        String encPCMBSerial,
        @WebParam(name = "randomKey", targetNamespace = "")
        String randomKey)
    ;

}
