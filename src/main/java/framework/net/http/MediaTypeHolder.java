/*
 * Holds one MediaType per thread, so code on that thread can read the value set earlier without
 * passing it through parameters.
 */
package framework.net.http;

import org.springframework.http.MediaType;

/**
 * MediaType上下文
 */
public class MediaTypeHolder {
    private static ThreadLocal<MediaType> MEDIA_TYPE_CONTEXT = new ThreadLocal<MediaType>();

    public static MediaType getMediaType() {
        return MEDIA_TYPE_CONTEXT.get();
    }

    /**
     * A null argument is ignored, so the previous value stays; use removeMediaType to clear it.
     */
    public static void setMediaType(MediaType mediaType) {
        if(mediaType != null) {
            MEDIA_TYPE_CONTEXT.set(mediaType);
        }
    }

    public static void removeMediaType() {
        MEDIA_TYPE_CONTEXT.remove();
    }
}
