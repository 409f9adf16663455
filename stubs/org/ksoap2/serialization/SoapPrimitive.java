/*
 * Stand-in for the ksoap2 library (stubs/): a SOAP text leaf of an answer, written from its
 * callers, who read its value with toString().
 */
package org.ksoap2.serialization;

/**
 * Valor de texto de un elemento SOAP.
 */
public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
