/*
 * Stand-in for the ksoap2 library (stubs/): a SOAP element with named child values, written from
 * its callers. A request is built with addProperty; in an answer, each element that has child
 * elements is a SoapObject and each text leaf a SoapPrimitive, kept in document order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Elemento SOAP con sus propiedades (hijos) en orden.
 */
public class SoapObject {

    private final String namespace;

    private final String name;

    private final List<String> propertyNames = new ArrayList<String>();

    private final List<Object> propertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /** Añade una propiedad al final y devuelve este objeto. */
    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public int getPropertyCount() {
        return propertyValues.size();
    }

    /** Nombre de la propiedad en la posición dada. */
    public String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    /** Valor de la propiedad en la posición dada. */
    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    /** Valor de la primera propiedad con ese nombre. */
    public Object getProperty(String name) {
        int index = propertyNames.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return propertyValues.get(index);
    }
}
