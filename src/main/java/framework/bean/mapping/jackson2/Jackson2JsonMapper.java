/*
 * JsonMapper backed by a Jackson ObjectMapper, either a new default one or one the caller has
 * configured. Each method calls readValue or writeValue and turns Jackson's IOException family
 * into a BeanMappingException that keeps the original as its cause. The catches run from the most
 * specific type down to IOException, so the message separates parse, mapping and other I/O
 * failures.
 */
package framework.bean.mapping.jackson2;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import framework.bean.mapping.AbstractJsonMapper;
import framework.bean.mapping.BeanMappingException;
import framework.bean.mapping.JsonMapper;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class Jackson2JsonMapper extends AbstractJsonMapper implements JsonMapper {
    private ObjectMapper om;

    public Jackson2JsonMapper() {
        this(new ObjectMapper());
    }

    public Jackson2JsonMapper(ObjectMapper om) {
        // The ObjectMapper is kept as given and used for every call, so its configuration decides
        // the format of every read and write.
        this.om = om;
    }

    @Override
    public <T> T fromJson(String content, Class<T> c) throws BeanMappingException {
        // JsonParseException and JsonMappingException both extend IOException, so they must be
        // caught before it or their catch blocks would be unreachable.
        try {
            return om.readValue(content, c);
        } catch (JsonParseException jpe) {
            throw new BeanMappingException("json parse error.", jpe);
        } catch (JsonMappingException jme) {
            throw new BeanMappingException("json mapping error.", jme);
        } catch (IOException ioe) {
            throw new BeanMappingException("json io error.", ioe);
        }
    }

    @Override
    public <T> T fromJson(Reader content, Class<T> c) throws BeanMappingException {
        try {
            return om.readValue(content, c);
        } catch (JsonParseException jpe) {
            throw new BeanMappingException("json parse error.", jpe);
        } catch (JsonMappingException jme) {
            throw new BeanMappingException("json mapping error.", jme);
        } catch (IOException ioe) {
            throw new BeanMappingException("json io error.", ioe);
        }
    }

    @Override
    public String toJson(Object value) throws BeanMappingException {
        // Writing reuses the same catch ladder; a value that Jackson cannot serialize surfaces as
        // the "json mapping error." case.
        try {
            return om.writeValueAsString(value);
        } catch (JsonParseException jpe) {
            throw new BeanMappingException("json parse error.", jpe);
        } catch (JsonMappingException jme) {
            throw new BeanMappingException("json mapping error.", jme);
        } catch (IOException ioe) {
            throw new BeanMappingException("json io error.", ioe);
        }
    }

    @Override
    public void toJson(Object value, Writer writer) throws BeanMappingException {
        try {
            // With default ObjectMapper settings, writeValue closes the caller's Writer after
            // writing.
            om.writeValue(writer, value);
        } catch (JsonParseException jpe) {
            throw new BeanMappingException("json parse error.", jpe);
        } catch (JsonMappingException jme) {
            throw new BeanMappingException("json mapping error.", jme);
        } catch (IOException ioe) {
            throw new BeanMappingException("json io error.", ioe);
        }
    }

}
