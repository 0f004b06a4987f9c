/*
 * JsonMapper backed by Gson. Every fromJson and toJson call goes straight to one Gson that is
 * built at construction, either from a caller's GsonBuilder or from createDefaultGsonBuilder. The
 * default builder pretty-prints, writes null fields, skips transient, static and volatile fields,
 * and installs DefaultDateTypeAdapter for each Date class that DateUtils has a format for.
 * getInstance lazily shares one mapper built with the default configuration.
 */
package framework.bean.mapping.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import framework.bean.mapping.AbstractJsonMapper;
import framework.bean.mapping.BeanMappingException;
import framework.bean.mapping.JsonMapper;
import framework.core.utils.DateUtils;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

public class GsonJsonMapper extends AbstractJsonMapper implements JsonMapper {
    private Gson gson;
    /**
     * Volatile so that the double-checked lazy creation in getInstance hands other threads a fully
     * built mapper.
     */
    private static volatile GsonJsonMapper gsonMapperSingleton;

    public GsonJsonMapper() {
        this(createDefaultGsonBuilder());
    }

    public GsonJsonMapper(GsonBuilder gsonBuilder) {
        gson = gsonBuilder.create();
    }

    public static GsonBuilder createDefaultGsonBuilder() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting();
        gsonBuilder.serializeNulls();
        gsonBuilder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC, Modifier.VOLATILE);
        // Each key class is registered on its own because registerTypeAdapter matches only that
        // exact type, not its subclasses.
        for (Map.Entry<Class<? extends Date>, DateFormat> entry : DateUtils.getDateFormatMap().entrySet()) {
            gsonBuilder.registerTypeAdapter(entry.getKey(), DefaultDateTypeAdapter.INSTANCE);
        }
        return gsonBuilder;
    }

    /**
     * Lazily creates one shared GsonJsonMapper. It is checked again inside the lock so that two racing
     * threads build only one.
     */
    public static GsonJsonMapper getInstance() {
        if (gsonMapperSingleton != null) {
            return gsonMapperSingleton;
        }
        synchronized (GsonJsonMapper.class) {
            if (gsonMapperSingleton == null) {
                gsonMapperSingleton = new GsonJsonMapper();
            }
        }
        return gsonMapperSingleton;
    }

    @Override
    public <T> T fromJson(String content, Class<T> c) throws BeanMappingException {
        // Gson failures are not wrapped here; they propagate as Gson's own unchecked exceptions
        // rather than as BeanMappingException.
        return gson.fromJson(content, c);
    }

    @Override
    public <T> T fromJson(Reader content, Class<T> c) throws BeanMappingException {
        return gson.fromJson(content, c);
    }

    @Override
    public String toJson(Object value) throws BeanMappingException {
        return gson.toJson(value);
    }

    @Override
    public void toJson(Object value, Writer writer) throws BeanMappingException {
        gson.toJson(value, writer);
    }

}
