/*
 * Wraps a Properties set and returns its values as strings, numbers, booleans, arrays or sets,
 * after expanding ${key} references to other entries of the same set. Every typed getter goes
 * through getPropertyValue. That method treats an empty value as missing and resolves placeholders
 * with a resolver built once, in the constructor, from a copy of the properties.
 */
package framework.core.config;

import framework.core.Constants;
import framework.core.utils.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 *读取properties配置文件,根据属性值的类型,返回对应的值
 * 
 */
public class PropertiesReader {

	private Properties prop;
	private PlaceholderStringResolver placeholderStringResolver;

	
	public PropertiesReader(Properties prop) {
		// The resolver copies the entries now. Keys added to prop later are found by lookups but
		// cannot be referenced by placeholders.
		this.prop = prop == null ? Constants.EMPTY_PROPERTIES : prop;
		placeholderStringResolver = new PlaceholderStringResolver(this.prop);
	}
	
	public String getStringValue(String key,String defaultValue) {
		return this.getPropertyValue(key, defaultValue);
	}

	public String getStringValue(String key) {
		// Unlike getPropertyValue(key), a missing or empty value gives null rather than "".
		return this.getPropertyValue(key, null);
	}
	
	public String[] getStringArrayValue(String key,String delimiters) {
		String value=this.getPropertyValue(key);
		if (StringUtils.isEmpty(value)){
			return Constants.EMPTY_STRING_ARRAY;
		}
		return StringUtils.tokenizeToStringArray(value, delimiters);
	}
	
	public String[] getStringArrayValue(String key) {
		// 默认逗号分隔
		return this.getStringArrayValue(key,",");
	}
	
	public Set<String> getStringSetValue(String key,String delimiters) {
		String[] stringArray=this.getStringArrayValue(key, delimiters);
		// Duplicate tokens collapse into one, and the returned set is read-only.
		return Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(stringArray)));
	}
	
	public Set<String> getStringSetValue(String key) {
		// 默认逗号分隔
		return this.getStringSetValue(key,",");
	}
	
	public int getIntValue(String key,int defaultValue) {
		String strValue = this.getPropertyValue(key);
		// A missing key reaches isDigit as "", and any value isDigit rejects returns defaultValue.
		if(!StringUtils.isDigit(strValue)){
			return defaultValue;
		}
		return Integer.parseInt(strValue.trim());
	}
	
	public int getIntValue(String key) {
		// A missing key makes Integer.parseInt("") throw NumberFormatException. getLongValue(key)
		// behaves the same way.
		return Integer.parseInt(this.getPropertyValue(key).trim());
	}
	
	public long getLongValue(String key,long defaultValue) {
		String strValue = this.getPropertyValue(key);
		if(!StringUtils.isDigit(strValue)){
			return defaultValue;
		}
		return Long.parseLong(strValue.trim());
	}
	
	public long getLongValue(String key) {
		return Long.parseLong(this.getPropertyValue(key).trim());
	}
	
	public boolean getBooleanValue(String key) {
		String strValue = this.getPropertyValue(key);
		// A missing key gives "" and so false. Only "true", in any case and with surrounding
		// whitespace ignored, gives true.
		return "true".equalsIgnoreCase(strValue.trim());
	}
	
	public int[] getIntArrayValue(String key,String delimiters) {
		String value = this.getPropertyValue(key);
		if(StringUtils.isEmpty(value)){
			return Constants.EMPTY_PRIMITIVE_INT_ARRAY;
		}
		String[] strTokens = StringUtils.tokenizeToStringArray(value, delimiters);
		int[] result = new int[strTokens.length];
		for (int i = 0; i < strTokens.length; i++) {
			result[i] = Integer.parseInt(strTokens[i]);
		}
		return result;
	}

	public int[] getIntArrayValue(String key) {
		// 默认逗号分隔
		return this.getIntArrayValue(key,",");
	}

	/** 获取指定的配置项属性值,值为空时返回默认值 */
	public String getPropertyValue(String key, String defaultValue) {
		// Example: with a=${b} and b=5, key "a" returns "5". defaultValue is returned as given,
		// without resolution.
		String value = prop.getProperty(key);
		if (StringUtils.isEmpty(value)) {
			return defaultValue;
		}
		return placeholderStringResolver.resolve(value);
	}

	/** 获取指定的配置项属性值,如不指定默认值,则返回空串 */
	public String getPropertyValue(String key) {
		return this.getPropertyValue(key, "");
	}
	
	/** 是否包含指定属性名 */
	public boolean containsKey(String key){
		// Also true for keys whose value is empty, which getPropertyValue treats as absent.
		return prop.containsKey(key);
	}
	
	/** 获取所有属性键集合 */
	public Set<String> getPropertyKeys() {
		return  Collections.unmodifiableSet(prop.stringPropertyNames());
	}
	

}
