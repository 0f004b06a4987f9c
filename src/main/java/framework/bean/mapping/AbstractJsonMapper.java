/*
 * Bridges the format-neutral BeanMapper text methods to the JSON ones: each fromText or toText
 * overload forwards to the matching fromJson or toJson, so subclasses only implement the four JSON
 * methods, and getFormat reports "JSON".
 */
package framework.bean.mapping;

import java.io.Reader;
import java.io.Writer;

public abstract class AbstractJsonMapper implements JsonMapper {

    @Override
    public <T> T fromText(String content, Class<T> c) throws BeanMappingException {
        return fromJson(content, c);
    }

    @Override
    public <T> T fromText(Reader content, Class<T> c) throws BeanMappingException {
        return fromJson(content, c);
    }

    @Override
    public String toText(Object value) throws BeanMappingException {
        return toJson(value);
    }

    @Override
    public void toText(Object value, Writer writer) throws BeanMappingException {
        toJson(value, writer);
    }

    @Override
    public String getFormat() {
        return "JSON";
    }

}
