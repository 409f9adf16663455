/*
 * Stand-in for the ksoap2 library (stubs/): the base of a SOAP envelope, written from its callers.
 * It holds the SOAP version, the outgoing body (the request object) and the incoming body (the
 * answer read back by the transport).
 */
package org.ksoap2;

/**
 * Sobre SOAP: versión, cuerpo de la petición y cuerpo de la respuesta.
 */
public class SoapEnvelope {

    /** SOAP 1.1. */
    public static final int VER11 = 110;

    /** Espacio de nombres del sobre SOAP 1.1. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Espacio de nombres de los tipos de XML Schema. */
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** Espacio de nombres de las instancias de XML Schema (atributo type). */
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** Versión SOAP del sobre. */
    public int version;

    /** Objeto que se envía en el cuerpo de la petición. */
    public Object bodyOut;

    /** Objeto leído del cuerpo de la respuesta. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** Fija el objeto que irá en el cuerpo de la petición. */
    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
