package framework.core.xml;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * 创建Schema类
 * 
 */
public final class SchemaCreator {
	
	/**
	 * Instantiates a new schema creator.
	 */
	private SchemaCreator() {
		/* pass. */
	}
	
	/**
	 * 创建Schema类.
	 *
	 * @param schemaFileSource the schema file source
	 * @return the schema
	 */
	public static Schema createSchema(Source schemaFileSource){
		// Builds a W3C XML Schema; a malformed or unreadable schema comes back as an unchecked
		// IllegalArgumentException wrapping the SAXException.
		SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		try {
			return sf.newSchema(schemaFileSource);
		} catch (SAXException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	/**
	 * 创建Schema类.
	 *
	 * @param clz the clz
	 * @param schemaFileName the schema file name
	 * @return the schema
	 */
	public static Schema createSchema(Class<?> clz, String schemaFileName){
		// Class lookup resolves a relative name against the class's package and a leading slash
		// from the classpath root; a missing resource gives a null stream.
		return createSchema(new StreamSource(clz.getResourceAsStream(schemaFileName)));
	}
	
	/**
	 * 创建Schema类.
	 *
	 * @param classLoader the class loader
	 * @param schemaFileName the schema file name
	 * @return the schema
	 */
	public static Schema createSchema(ClassLoader classLoader, String schemaFileName){
		// ClassLoader lookup takes the name from the classpath root with no leading slash.
		return createSchema(new StreamSource(classLoader.getResourceAsStream(schemaFileName)));
	}
}
