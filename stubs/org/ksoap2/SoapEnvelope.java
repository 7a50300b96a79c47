/*
 * Stand-in for ksoap2-android's SoapEnvelope (ksoap2 is not served by a registry): the SOAP
 * version constants and the body of a SOAP 1.1 message, nothing more.
 */
package org.ksoap2;

public class SoapEnvelope {
    /**
     * Only VER11 here; ksoap2 also defines VER10, VER12.
     */
    public static final int VER11 = 110;

    public Object bodyIn;
    public Object bodyOut;
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
