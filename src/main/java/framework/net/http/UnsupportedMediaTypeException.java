/*
 * Runtime exception that carries the rejected media type as text next to its message.
 */
package framework.net.http;

import framework.exception.FrameworkRuntimeException;

import org.springframework.http.MediaType;

public class UnsupportedMediaTypeException extends FrameworkRuntimeException {
    private static final long serialVersionUID = -8071882923928712822L;

    /**
     * Always stored as a String, so both constructor families expose the same getter value.
     */
    private String unsupportedMediaType;

    public UnsupportedMediaTypeException(String unsupportedMediaType) {
        this(unsupportedMediaType, null);
    }

    public UnsupportedMediaTypeException(MediaType unsupportedMediaType) {
        this(unsupportedMediaType, null);
    }

    public UnsupportedMediaTypeException(String unsupportedMediaType, String message) {
        super(message);
        this.unsupportedMediaType = unsupportedMediaType;
    }

    /**
     * Calls toString on the argument, so passing a null MediaType throws NullPointerException here
     * rather than storing null.
     */
    public UnsupportedMediaTypeException(MediaType unsupportedMediaType, String message) {
        super(message);
        this.unsupportedMediaType = unsupportedMediaType.toString();
    }

    public String getUnsupportedMediaType() {
        return unsupportedMediaType;
    }
}
