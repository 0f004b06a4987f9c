/*
 * Loads one GlobalConfig.properties set when the class is first initialized and exposes typed
 * framework defaults through static getters. The file is read first from this class's package and
 * then from the classpath root. Root entries override package entries that have the same key. The
 * merged Properties feed one shared PropertiesReader, so getters return placeholder-resolved
 * values and use their own fallback when a key is missing or empty. reload() repeats the same load
 * and swaps in a new reader.
 */
package framework.core.config;

import framework.core.utils.StringUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * 读取全局配置
 */
public class GlobalConfig {
	
	GlobalConfig(){
		
	}
	
	static Logger logger = LoggerFactory.getLogger(GlobalConfig.class);

    /**
     * init() replaces this reference as a whole rather than changing the reader it holds.
     */
    static PropertiesReader PROPERTIES_READER;

    static {
		// Runs once at class initialization, so callers never need to call init() before the first
		// getter.
		init();
    }

    private static void init() {
		String configName = GlobalConfig.class.getSimpleName()+".properties";
		Properties initInfos = new Properties();
		try {
			// 首先从本包路径下读取配置信息
			initInfos=PropertiesLoaderUtils.loadProperties(new ClassPathResource(configName,GlobalConfig.class));
			if (logger.isInfoEnabled()) {
				logger.info("Load " + configName + " from " + GlobalConfig.class.getPackage().getName());
			}
		} catch (IOException ie) {
			// On failure initInfos stays the empty Properties created above, so only the
			// root-level file can supply values.
			if (logger.isErrorEnabled()) {
				logger.error("Read " + configName + " from classpath " + GlobalConfig.class.getPackage().toString() + " error.",ie);
			}
		}

		try {
			// 然后从classpath路径下读取配置信息,配置有重复的,从断加载的属性,将覆盖已存在的属性
			initInfos.putAll(PropertiesLoaderUtils.loadProperties(new ClassPathResource(configName)));
			if (logger.isInfoEnabled()) {
				logger.info("Load " + configName + " from default classloader.");
			}
		} catch (IOException e) {
			if (logger.isInfoEnabled()) {
				logger.info("Can not find  " + configName + " in default classloader.");
			}
		}
		// The reader is built only after both loads, so it sees the merged set. If neither file
		// was found it wraps an empty Properties and the getters fall back to their defaults.
		PROPERTIES_READER=new PropertiesReader(initInfos);
    }

    /** 重新读取资源文件,并初始化的配置,可用用户程序重新加载配置 */
    public static void reload(){
        // Rebuilds from the current classpath files and replaces PROPERTIES_READER. Values already
        // returned to callers do not change.
        init();
    }

    /** 默认的中文编码 */
    public static String getDefaultChineseEncoding(){
    	return getPropertyValue("framework.common.default_chinese_encoding", "UTF-8");
    }

    /** 默认的分页的每页大小 */
    public static int getDefaultPageSize() {
        // A value that StringUtils.isDigit rejects, including an absent key, yields 20 instead of
        // failing.
        return PROPERTIES_READER.getIntValue("framework.common.pagination.default_pagesize", 20);
    }

    /** 分页的每页大小 */
    public static int[] getPageSizeArray() {
        // Values are comma-separated. An unset key gives an empty array, and a non-numeric token
        // makes Integer.parseInt throw NumberFormatException.
        return PROPERTIES_READER.getIntArrayValue("framework.common.pagination.pagesize_list");
    }

     /**分页时，页数显示范围默认为15页*/
    public static int getDefaultPageRange() {
        return PROPERTIES_READER.getIntValue("framework.common.pagination.default_pagerange", 15);
    }

    /** 默认的日期YearMonth格式 */
    public static String getDefaultDateYearMonthFormat() {
    	return getPropertyValue("framework.common.format.default_date_year_month_format", "yyyy-MM");
    }

    /** 默认的日期格式 */
    public static String getDefaultDateFormat() {
    	return getPropertyValue("framework.common.format.default_date_format", "yyyy-MM-dd");
    }

    /** 默认的日期时间格式 */
    public static String getDefaultDateTimeFormat() {
    	return getPropertyValue("framework.common.format.default_datetime_format", "yyyy-MM-dd HH:mm:ss");
    }

    /** 默认的时间格式 */
    public static String getDefaultTimeFormat() {
    	return getPropertyValue("framework.common.format.default_time_format", "HH:mm:ss");
    }

    /** 默认的小数格式 */
    public static String getDefaultDecimalFormat() {
    	return getPropertyValue("framework.common.format.default_decimal_format", "##,##0.00");
    }

    /** 默认的整数格式 */
    public static String getDefaultIntegerFormat() {
    	return getPropertyValue("framework.common.format.default_integer_format", "##,###");
    }

    /** 默认的WEB页面编码 */
    public static String getDefaultWebEncoding() {
    	return getPropertyValue("framework.common.default_web_encoding", "UTF-8");
    }

	/**默认的上传文件的保存路径,未配置时为当前工作目录 */
	public static String getDefaultUploadFileSavePath () {
		// The user.dir fallback applies whenever the key is missing or empty, so the save path
		// follows the JVM's working directory.
		return getPropertyValue("framework.common.defalult_upload_files_save_path", System.getProperty("user.dir"));
	}

	/**上传文件根目录名 */
	public static String getDefaultUploadFileRootDirectoryName () {
		return StringUtils.replaceNullString(getPropertyValue("framework.common.defalult_upload_files_root_directory_name"));
	}

	/**缩略图默认路径*/
	public static String getDefaultThumbnailImagePath(){
		return getPropertyValue("framework.common.default_thumbnail_image_path");
	}

	/**资源文件名*/
	public static String getResourceNames(){
		return getPropertyValue("framework.common.resource_names");
	}

	/**分页对象的全限定类名*/
	public static String getPaginationClassname(){
		return getPropertyValue("framework.common.pagination.classname");
	}

	/**获取系统默认的语言环境**/
    public static Locale getDefaultLocale(){
        return StringUtils.parseLocaleString(getPropertyValue("framework.common.default_locale"));
    }

	/** 获取指定的配置项属性值,值为空时返回默认值 */
	public static String getPropertyValue(String key, String defaultValue) {
		// Empty values count as absent. A non-empty value has ${...} references to other loaded
		// keys expanded before it is returned.
		return PROPERTIES_READER.getPropertyValue(key, defaultValue);
	}

	/** 获取指定的配置项属性值,如不指定默认值,则返回空串 */
	public static String getPropertyValue(String key) {
		return PROPERTIES_READER.getPropertyValue(key);
	}

}
