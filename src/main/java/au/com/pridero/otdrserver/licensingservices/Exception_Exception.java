/*
 * Represents the licensing service's fault named Exception as a checked exception. It has no
 * fields or message of its own.
 */
package au.com.pridero.otdrserver.licensingservices;

import javax.xml.ws.WebFault;

@WebFault(name = "Exception", targetNamespace = "http://licensingServices.otdrServer.vendor.example/")
public class Exception_Exception
    extends java.lang.Exception
{


}
