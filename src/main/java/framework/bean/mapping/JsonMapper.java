/*
 * JSON counterparts of the BeanMapper text methods; AbstractJsonMapper routes fromText and toText
 * to these, so implementations supply only these four methods.
 */
package framework.bean.mapping;

import java.io.Reader;
import java.io.Writer;

public interface JsonMapper extends BeanMapper {
    <T> T fromJson(String content, Class<T> c) throws BeanMappingException;

    <T> T fromJson(Reader content, Class<T> c) throws BeanMappingException;

    String toJson(Object value) throws BeanMappingException;

    void toJson(Object value, Writer writer) throws BeanMappingException;

}
