/*
 * XML counterparts of the BeanMapper text methods; AbstractXmlMapper routes fromText and toText to
 * these, so implementations supply only these four methods.
 */
package framework.bean.mapping;

import java.io.Reader;
import java.io.Writer;

public interface XmlMapper extends BeanMapper {

    <T> T fromXml(String content, Class<T> c) throws BeanMappingException;

    <T> T fromXml(Reader content, Class<T> c) throws BeanMappingException;

    String toXml(Object value) throws BeanMappingException;

    void toXml(Object value, Writer writer) throws BeanMappingException;



}
