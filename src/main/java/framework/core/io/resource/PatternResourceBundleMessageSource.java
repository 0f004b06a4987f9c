package framework.core.io.resource;

import framework.core.Constants;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * 该类用于加载资源文件 <br>
 * <h1><font color="red">记住，在构造该类时，需要在propertiesFileName中
 * 提供的属性文件后缀名必须为properties，并且不能包含如下表达式".properties_"</font></h1>
 *
 * <p>propertiesFileNames包含的表达式一般为"classpath*:properties/**; classpath:properties/**;"<br>
 * 上面的表达式表明加载classPath下的properties包下的所有属性文件（包含子包中的属性文件）
 */
public class PatternResourceBundleMessageSource extends ResourceBundleMessageSource {

    private static Logger logger = LoggerFactory.getLogger(PatternResourceBundleMessageSource.class);

    /**
     * Stays empty when the constructor gets null, and init is then never run.
     */
    private String[] propertiesFileNames = Constants.EMPTY_STRING_ARRAY;

    private ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();

    public PatternResourceBundleMessageSource(String propertiesFileName) {
        this(new String[] { propertiesFileName });
    }

    /**
     * With a null array no basenames are set, so every lookup falls back to the default message or
     * fails.
     */
    public PatternResourceBundleMessageSource(String[] propertiesFileNames) {
        if (propertiesFileNames != null) {
            this.propertiesFileNames = propertiesFileNames;
            init();
        }
    }

    public void setResourcePatternResolver(ResourcePatternResolver resourcePatternResolver) {
        if (resourcePatternResolver != null) {
            this.resourcePatternResolver = resourcePatternResolver;
        }
    }

    private void init() {
        List<String> baseNameList = new LinkedList<String>();
        try {
            for (String propertiesFileName : propertiesFileNames) {
                if (logger.isInfoEnabled()) {
                    logger.info("Resolve resource bundle pattern [" + propertiesFileName + "]");
                }
                // One pattern can match many files; each match becomes its own bundle basename.
                Resource[] resources = resourcePatternResolver.getResources(propertiesFileName);
                // The package prefix is taken from the pattern, not from where each file was
                // found, so files in subfolders get the pattern's base prefix.
                String path = resolvedBundleMessagePath(propertiesFileName);
                for (Resource resource : resources) {
                    String fileName = resource.getFilename();
                    /**
                     * 防止包含properties文件名之后的字符串，<br>
                     * 例如properties_chinese等..
                     */
                    String baseName = path + fileName.substring(0, fileName.indexOf(".properties"));
                    baseNameList.add(baseName);
                    if (logger.isInfoEnabled()) {
                        logger.info("Add resource bundle [" + baseName + "]");
                    }
                }
            }
        } catch (Exception e) {
            // Any resolve failure aborts construction, so a bad pattern stops MessageUtils from
            // loading.
            throw new RuntimeException(e);
        }
        // Basenames are registered in pattern order, then match order.
        super.setBasenames(baseNameList.toArray(new String[baseNameList.size()]));
    }

    private String resolvedBundleMessagePath(String propertiesFileName) {
        // The classpath*: prefix is checked first because it also starts with classpath:.
        if (propertiesFileName.startsWith(ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX)) {
            propertiesFileName = propertiesFileName.substring(ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX.length());
        } else if (propertiesFileName.startsWith(ResourcePatternResolver.CLASSPATH_URL_PREFIX)) {
            propertiesFileName = propertiesFileName.substring(ResourcePatternResolver.CLASSPATH_URL_PREFIX.length());
        }
        if (propertiesFileName.startsWith("/")) {
            propertiesFileName = propertiesFileName.substring("/".length());
        }
        int lastPathDelimiter = propertiesFileName.lastIndexOf("/");
        if (lastPathDelimiter < 0) {
            return "";
        } else {
            return propertiesFileName.substring(0, lastPathDelimiter).replaceAll("/", ".") + ".";
        }
    }

}
