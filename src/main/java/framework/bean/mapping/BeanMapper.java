/*
 * Format-neutral contract for turning objects into text and back, reading from a String or a
 * Reader and writing to a String or a Writer; getFormat names the format.
 */
package framework.bean.mapping;

import java.io.Reader;
import java.io.Writer;

public interface BeanMapper {

    <T> T fromText(String content, Class<T> c) throws BeanMappingException;

    <T> T fromText(Reader content, Class<T> c) throws BeanMappingException;

    String toText(Object value) throws BeanMappingException;

    void toText(Object value, Writer writer) throws BeanMappingException;
    
    String getFormat();

}
