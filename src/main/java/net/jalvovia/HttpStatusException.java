/*
 * An IOException carrying an HTTP status code; the shorter constructors fill in a default message
 * and a null cause.
 */
package net.jalvovia;

import java.io.IOException;

public final class HttpStatusException extends IOException {
    private static final long serialVersionUID = 1L;
    private final int statusCode;
    
    public HttpStatusException(int statusCode) {
        this("Http request failed", statusCode);
    }
    
    public HttpStatusException(String message, int statusCode) {
        this(message, statusCode, null);
    }
    
    public HttpStatusException(String message, int statusCode, Throwable cause) {
        // For example, new HttpStatusException(404) has the message "Http request failed, status
        // code: 404".
        super(message + ", status code: " + statusCode, cause);
        this.statusCode = statusCode;
    }
}
