/*
 * Bridges the format-neutral BeanMapper text methods to the XML ones: each fromText or toText
 * overload forwards to the matching fromXml or toXml, so subclasses only implement the four XML
 * methods, and getFormat reports "XML".
 */
package framework.bean.mapping;

import java.io.Reader;
import java.io.Writer;

public abstract class AbstractXmlMapper implements XmlMapper {
   

    @Override
    public <T> T fromText(String content, Class<T> c) throws BeanMappingException {
        return fromXml(content, c);
    }

    @Override
    public <T> T fromText(Reader content, Class<T> c) throws BeanMappingException {
        return fromXml(content, c);
    }

    @Override
    public String toText(Object value) throws BeanMappingException {
        return toXml(value);
    }

    @Override
    public void toText(Object value, Writer writer) throws BeanMappingException {
        toXml(value, writer);
    }

    @Override
    public String getFormat() {
        return "XML";
    }



}
