/*
 * Stand-in for the ksoap2 library (stubs/): the error thrown by HttpTransportSE when the server
 * answers with an HTTP error status, written from its callers.
 */
package org.ksoap2.transport;

import java.io.IOException;

/**
 * Respuesta HTTP con un código de error.
 */
public class HttpResponseException extends IOException {

    public HttpResponseException(String message, int statusCode) {
        super(message + " (HTTP " + statusCode + ")");
    }
}
