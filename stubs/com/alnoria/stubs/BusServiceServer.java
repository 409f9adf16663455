/*
 * Stand-in for the bus operator's SOAP web service (stubs/): a small HTTP server (JDK
 * com.sun.net.httpserver) on 127.0.0.1 that answers the two calls the app makes at
 * /services/dinamica.asmx, in the .NET SOAP 1.1 shape the loaders read. GetPasoParada(linea,
 * parada, status) returns the passages of the stop (for one line, or every line with "*") read
 * from stubs/data/passages.csv, plus status; GetVehiculos(linea) returns the line's vehicles, with
 * UTM zone 30 coordinates, read from stubs/data/vehicles.csv. Both files agree with the app's SQL
 * assets (same stop and line numbers). The app reaches it through stubs/hosts. Start it by hand
 * from the project folder with: java stubs/com/alnoria/stubs/BusServiceServer.java [port]
 */
package com.alnoria.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Servidor SOAP que sustituye al servicio de tiempos de paso y vehículos.
 */
public class BusServiceServer implements HttpHandler {

    /** Puerto del servicio en la URL de los loaders. */
    public static final int PORT = 9001;

    /** Ruta del servicio en la URL de los loaders. */
    public static final String PATH = "/services/dinamica.asmx";

    private static final String NAMESPACE = "http://tempuri.org/";

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Carpeta de datos, relativa a la carpeta del proyecto. */
    private static final File DATA_DIR = new File("stubs/data");

    private static HttpServer server;

    /** Filas de passages.csv: parada;linea;orden;ruta;cabecera;minutos1;metros1;minutos2;metros2;vehiculo. */
    private final List<String[]> passages;

    /** Filas de vehicles.csv: linea;vehiculo;xcoord;ycoord. */
    private final List<String[]> vehicles;

    private BusServiceServer(File dataDir) throws IOException {
        passages = readCsv(new File(dataDir, "passages.csv"));
        vehicles = readCsv(new File(dataDir, "vehicles.csv"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Servicio SOAP en http://127.0.0.1:" + port + PATH);
    }

    /** Arranca el servidor en 127.0.0.1 y el puerto dado, con los datos de stubs/data. */
    public static synchronized HttpServer start(int port) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new BusServiceServer(DATA_DIR));
        server.start();
        return server;
    }

    /** Para el servidor si está arrancado. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("Solo se admite POST");
            }
            Element call = readCall(exchange.getRequestBody());
            String operation = call.getLocalName();
            if ("GetPasoParada".equals(operation)) {
                body = passagesResponse(parameter(call, "linea"), parameter(call, "parada"), parameter(call, "status"));
            } else if ("GetVehiculos".equals(operation)) {
                body = vehiclesResponse(parameter(call, "linea"));
            } else {
                throw new IllegalArgumentException("Operación desconocida: " + operation);
            }
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
                + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /** Pasos por la parada, de una línea o de todas ("*"). */
    private String passagesResponse(String line, String stop, String status) {
        StringBuilder xml = new StringBuilder("<GetPasoParadaResponse xmlns=\"" + NAMESPACE + "\"><GetPasoParadaResult>");
        for (String[] row : passages) {
            if (row[0].equals(stop) && ("*".equals(line) || row[1].equals(line))) {
                xml.append("<PasoParada><cabecera>").append(row[4]).append("</cabecera>")
                        .append(arrival("e1", row[5], row[6]))
                        .append(arrival("e2", row[7], row[8]))
                        .append("<linea>").append(escape(row[1])).append("</linea>")
                        .append("<orden>").append(row[2]).append("</orden>")
                        .append("<ruta>").append(escape(row[3])).append("</ruta>")
                        .append("<vehiculo>").append(row[9]).append("</vehiculo></PasoParada>");
            }
        }
        return xml.append("</GetPasoParadaResult><status>").append(escape(status))
                .append("</status></GetPasoParadaResponse>").toString();
    }

    /** Una estimación: minutos (-1 sin estimación), metros y su texto. */
    private static String arrival(String name, String minutes, String metres) {
        int value = Integer.parseInt(minutes);
        String text = value < 0 ? "Sin estimación" : value == 0 ? "Llegando" : value + " min";
        return "<" + name + "><minutos>" + value + "</minutos><metros>" + metres + "</metros><texto>"
                + text + "</texto></" + name + ">";
    }

    /** Vehículos de la línea con su posición UTM huso 30. */
    private String vehiclesResponse(String line) {
        StringBuilder xml = new StringBuilder("<GetVehiculosResponse xmlns=\"" + NAMESPACE + "\"><GetVehiculosResult>");
        for (String[] row : vehicles) {
            if (row[0].equals(line)) {
                xml.append("<InfoVehiculo><vehiculo>").append(row[1]).append("</vehiculo><xcoord>").append(row[2])
                        .append("</xcoord><ycoord>").append(row[3]).append("</ycoord></InfoVehiculo>");
            }
        }
        return xml.append("</GetVehiculosResult></GetVehiculosResponse>").toString();
    }

    /** Devuelve el elemento de la operación, primer hijo del Body. */
    private static Element readCall(InputStream stream) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(stream);
        Node body = document.getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
        for (Node node = body.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        throw new IllegalArgumentException("Body sin operación");
    }

    /** Texto del parámetro con ese nombre local, con o sin espacio de nombres. */
    private static String parameter(Element call, String name) {
        for (Node node = call.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getLocalName())) {
                return node.getTextContent().trim();
            }
        }
        throw new IllegalArgumentException("Falta el parámetro " + name);
    }

    private static List<String[]> readCsv(File file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        // Las líneas con # son comentarios; la primera de las demás, los nombres de las columnas.
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(";"));
            }
        }
        return rows.subList(1, rows.size());
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
