/*
 * Stand-in for the ksoap2 library (stubs/): a SOAP 1.1 envelope that writes its request object as
 * XML and reads the answer back into SoapObjects and SoapPrimitives, written from its callers.
 * With dotNet set, the request is document/literal as .NET services expect: the method element
 * declares its namespace as the default one, so the parameters belong to it. Without it, the
 * request is RPC/encoded: a prefixed method element and unqualified parameters with xsi:type.
 * The answer is parsed with Android's XmlPullParser (org.xmlpull.v1).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Sobre SOAP que serializa un SoapObject y lee la respuesta.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Peticiones con el formato de los servicios .NET (document/literal). */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * Devuelve el resultado del cuerpo de la respuesta: null si no tiene hijos, el hijo si solo
     * hay uno, o un Vector con todos si hay varios (por ejemplo el resultado y un parámetro de
     * salida).
     */
    public Object getResponse() {
        SoapObject body = (SoapObject) bodyIn;
        if (body == null || body.getPropertyCount() == 0) {
            return null;
        }
        if (body.getPropertyCount() == 1) {
            return body.getProperty(0);
        }
        Vector<Object> results = new Vector<Object>();
        for (int i = 0; i < body.getPropertyCount(); i++) {
            results.add(body.getProperty(i));
        }
        return results;
    }

    /** Escribe la petición SOAP 1.1 con bodyOut como contenido del cuerpo. */
    public String writeRequest() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
                .append("\" xmlns:d=\"").append(XSD).append("\"><v:Header /><v:Body>");
        if (dotNet) {
            xml.append('<').append(request.getName()).append(" xmlns=\"")
                    .append(escape(request.getNamespace())).append("\">");
        } else {
            xml.append("<n0:").append(request.getName()).append(" xmlns:n0=\"")
                    .append(escape(request.getNamespace())).append("\">");
        }
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            Object value = request.getProperty(i);
            xml.append('<').append(name);
            if (!dotNet) {
                xml.append(" i:type=\"d:").append(value instanceof Integer ? "int" : "string").append('"');
            }
            xml.append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
        }
        xml.append(dotNet ? "</" : "</n0:").append(request.getName()).append('>');
        xml.append("</v:Body></v:Envelope>");
        return xml.toString();
    }

    /**
     * Lee la respuesta: bodyIn pasa a ser el primer elemento del cuerpo. Un Fault se devuelve como
     * IOException con su faultstring.
     */
    public void parseResponse(InputStream stream) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(stream, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName())) {
            readElement(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        int event = parser.nextTag();
        bodyIn = null;
        if (event == XmlPullParser.START_TAG) {
            boolean fault = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
            Object body = readElement(parser);
            if (fault) {
                throw new IOException("SOAP fault: " + ((SoapObject) body).getProperty("faultstring"));
            }
            bodyIn = body;
        }
    }

    /**
     * Lee el elemento en el que está el parser hasta su etiqueta de cierre. Con elementos hijos (o
     * vacío) da un SoapObject; con solo texto, un SoapPrimitive.
     */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        SoapObject object = new SoapObject(namespace, name);
        StringBuilder text = new StringBuilder();
        int event = parser.next();
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Fin inesperado del documento en " + name);
            }
            event = parser.next();
        }
        if (object.getPropertyCount() == 0 && text.toString().trim().length() > 0) {
            return new SoapPrimitive(text.toString());
        }
        return object;
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
