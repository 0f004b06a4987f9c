/*
 * Adapts a Spring OXM Marshaller and Unmarshaller to the framework's XmlMapper by wrapping
 * strings, readers and writers in javax.xml.transform stream sources and results. Both
 * collaborators come in through setters and must be set before the matching direction is used.
 * Each method rewraps BeanMappingException, FileNotFoundException and IOException in a new
 * BeanMappingException. Any other unchecked exception from OXM propagates unchanged.
 */
package framework.bean.mapping.oxm;

import framework.bean.mapping.AbstractXmlMapper;
import framework.bean.mapping.BeanMappingException;
import framework.bean.mapping.XmlMapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;

/**
 * 基于Spring OXM的XML映射实现
 */
public class SpringXmlMapper extends AbstractXmlMapper implements XmlMapper {

    //
    //------------------------- 字段定义
    //
    /**
     * 序列化器
     */
    private Marshaller marshaller;

    /**
     * 反序列化器
     */
    private Unmarshaller unmarshaller;


    //
    //------------------------ 对外提供服务
    //

    // 从xml转换为实体
    @Override
    public <T> T fromXml(String strXml, Class<T> c) throws BeanMappingException {
        try {
            // The class argument plays no part in unmarshalling; the result is cast without a
            // check, so a type mismatch surfaces only where the caller assigns it.
            return (T) unmarshaller.unmarshal(new StreamSource(new StringReader(strXml)));
        } catch (BeanMappingException e) {
            throw new BeanMappingException(e);
        } catch (FileNotFoundException e) {
            throw new BeanMappingException(e);
        } catch (IOException e) {
            throw new BeanMappingException(e);
        }
    }

    @Override
    public <T> T fromXml(Reader content, Class<T> c) throws BeanMappingException {
        try {
            // Reads directly from the caller's reader; this method neither closes nor resets it.
            return (T) unmarshaller.unmarshal(new StreamSource(content));
        } catch (BeanMappingException e) {
            throw new BeanMappingException(e);
        } catch (FileNotFoundException e) {
            throw new BeanMappingException(e);
        } catch (IOException e) {
            throw new BeanMappingException(e);
        }
    }

    // 从实例转换为xml
    @Override
    public String toXml(Object o) throws BeanMappingException {
        try {
            // Output is built up in memory and returned as a single string once marshalling
            // completes.
            StringWriter writer = new StringWriter();
            marshaller.marshal(o, new StreamResult(writer));
            return writer.toString();
        } catch (BeanMappingException e) {
            throw new BeanMappingException(e);
        } catch (FileNotFoundException e) {
            throw new BeanMappingException(e);
        } catch (IOException e) {
            throw new BeanMappingException(e);
        }
    }

    @Override
    public void toXml(Object o, Writer writer) throws BeanMappingException {
        try {
            // Writes straight to the caller's writer; nothing here flushes or closes it.
            marshaller.marshal(o, new StreamResult(writer));
        } catch (BeanMappingException e) {
            throw new BeanMappingException(e);
        } catch (FileNotFoundException e) {
            throw new BeanMappingException(e);
        } catch (IOException e) {
            throw new BeanMappingException(e);
        }
    }


    //
    //---------------------- 对外设置
    //

    /**
     * 设置序列化器
     *
     * @param marshaller 序列化器
     */
    public void setMarshaller(Marshaller marshaller) {
        // Both toXml methods use this marshaller.
        this.marshaller = marshaller;
    }

    /**
     * 设置反序列化器
     *
     * @param unmarshaller 反序列化器
     */
    public void setUnmarshaller(Unmarshaller unmarshaller) {
        // Both fromXml methods use this unmarshaller.
        this.unmarshaller = unmarshaller;
    }

}
