/*
 * Maps objects to and from XML by delegating to JaxbUtils. It keeps a map of JAXB marshaller
 * properties that starts with formatted output on and the global web encoding. Reading passes only
 * the content and target class, while writing passes the whole map. Each setter ignores null and
 * overwrites a value under the same key.
 */
package framework.bean.mapping.jaxb;

import framework.bean.mapping.AbstractXmlMapper;
import framework.bean.mapping.BeanMappingException;
import framework.core.config.GlobalConfig;
import framework.core.utils.JaxbUtils;

import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Jaxb的Xml映射实现
 */
public class JaxbXmlMapper extends AbstractXmlMapper {

    //
    //--------------------- 字段定义
    //
    private Map<String, Object> properties = new HashMap<String, Object>();

    //
    //--------------------- 实例化相关方法
    //
    /**
     * 初始化
     */
    public JaxbXmlMapper() {
        // The defaults are put first, so a later setJaxbFormattedOutput, setJaxbEncoding or
        // setProperties call overrides them by key.
        properties.put("jaxb.formatted.output", Boolean.TRUE);
        properties.put("jaxb.encoding", GlobalConfig.getDefaultWebEncoding());
    }

    //
    //--------------------- 对外提供服务
    //

    @Override
    public <T> T fromXml(String content, Class<T> c) throws BeanMappingException {
        // The properties collected in this instance are marshaller properties: only writing
        // passes them to JaxbUtils.
        return JaxbUtils.fromXml(content, c);
    }

    @Override
    public <T> T fromXml(Reader content, Class<T> c) throws BeanMappingException {
        // Takes the same path as the String variant, with the reader handed to JaxbUtils as given.
        return JaxbUtils.fromXml(content, c);
    }

    @Override
    public String toXml(Object value) throws BeanMappingException {
        // The field map itself is passed on each call, so any setter called after construction
        // affects the next write.
        return JaxbUtils.toXml(value, properties);
    }

    @Override
    public void toXml(Object value, Writer writer) throws BeanMappingException {
        JaxbUtils.toXml(value, writer, properties);
    }

    //
    //--------------------- 对外设置
    //

    /**
     * 设置是否格式化xml字符串，默认启用
     *
     * @param formatted xml是否格式化
     */
    public void setJaxbFormattedOutput(Boolean formatted) {
        // A null argument keeps the current value, so formatting stays on unless false is passed.
        if (null != formatted) {
            properties.put("jaxb.formatted.output", formatted);
        }
    }

    /**
     * 设定jaxb字符编码，默认采用全局Web编码
     *
     * @param encoding jaxb字符编码
     */
    public void setJaxbEncoding(String encoding) {
        // A null argument keeps the global web encoding or whatever value was set last.
        if (null != encoding) {
            properties.put("jaxb.encoding", encoding);
        }
    }

    /**
     * 设定jaxb相关属性
     *
     * @param properties JAXB的相关属性
     * @see javax.xml.bind.Marshaller#setProperty(String propName, java.lang.Object propValue)
     */
    public void setProperties(Map<String, Object> properties) {
        if (properties != null) {
            // putAll keeps keys that are not in the argument; for example, passing only
            // jaxb.encoding leaves jaxb.formatted.output as it was.
            this.properties.putAll(properties);
        }
    }
}
