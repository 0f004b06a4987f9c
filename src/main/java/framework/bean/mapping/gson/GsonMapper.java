/*
 * Standalone Gson wrapper, not a BeanMapper, that exposes Gson's toJson and fromJson overloads,
 * including ones that take a reflective Type for generic targets and an Appendable for output. Its
 * default builder matches GsonJsonMapper's except that it never calls serializeNulls, so null
 * fields are left out of the output. getInstance hands out one shared instance built with the
 * default configuration.
 */
package framework.bean.mapping.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import framework.core.utils.DateUtils;

import java.io.Reader;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

public class GsonMapper {

    private Gson gson;
    /**
     * Volatile for the double-checked locking in getInstance: the unlocked read is fast once the
     * mapper is set, and the re-check under the lock keeps racing threads from building two
     * mappers.
     */
    private static volatile GsonMapper gsonMapperSingleton;

    public GsonMapper() {
        this(createDefaultGsonBuilder());
    }

    public GsonMapper(GsonBuilder gsonBuilder) {
        gson = gsonBuilder.create();
    }

    public static GsonBuilder createDefaultGsonBuilder() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting();
        gsonBuilder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC, Modifier.VOLATILE);
        for (Map.Entry<Class<? extends Date>, DateFormat> entry : DateUtils.getDateFormatMap().entrySet()) {
            gsonBuilder.registerTypeAdapter(entry.getKey(), DefaultDateTypeAdapter.INSTANCE);
        }
        return gsonBuilder;
    }

    public static GsonMapper getInstance() {
        if (gsonMapperSingleton != null) {
            return gsonMapperSingleton;
        }
        synchronized (GsonMapper.class) {
            if (gsonMapperSingleton == null) {
                gsonMapperSingleton = new GsonMapper();
            }
        }
        return gsonMapperSingleton;
    }

    public void toJson(Object src, Type typeOfSrc, Appendable writer) {
        gson.toJson(src, typeOfSrc, writer);
    }

    public void toJson(Object src, Appendable writer) {
        gson.toJson(src, writer);
    }

    public String toJson(Object src, Type typeOfSrc) {
        return gson.toJson(src, typeOfSrc);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    /**
     * The Type overloads accept a parameterized type, such as a List of some bean type, which a
     * Class cannot express, so Gson knows the element type when it reads.
     */
    public <T> T fromJson(Reader json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public <T> T fromJson(Reader json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

}
