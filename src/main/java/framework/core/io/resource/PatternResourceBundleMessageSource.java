package framework.core.io.resource;

import framework.core.Constants;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
     * Stays empty when the constructor gets null, and no basenames are then set.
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
            // the basenames found by the constructor are found again with this resolver
            init();
        }
    }

    private void init() {
        List<String> baseNameList = new LinkedList<String>();
        try {
            for (String propertiesFileName : propertiesFileNames) {
                if (logger.isInfoEnabled()) {
                    logger.info("Resolve resource bundle pattern [" + propertiesFileName + "]");
                }
                // One pattern can match many files; each match becomes a bundle basename, which the
                // files of its locales (such as users_zh, users_en_US) share.
                Resource[] resources = resourcePatternResolver.getResources(propertiesFileName);
                // The package prefix is the pattern's folder before any wildcard; files found in
                // sub-folders of it add their own sub-folder path.
                String path = resolvedBundleMessagePath(propertiesFileName);
                String namePart = resourceNamePart(propertiesFileName);
                Resource[] roots = namePart.indexOf('*') < 0 ? new Resource[0] : resourcePatternResolver.getResources(
                        propertiesFileName.substring(0, propertiesFileName.length() - namePart.length()));
                for (Resource resource : resources) {
                    String fileName = resource.getFilename();
                    // Folders and other files matched by the pattern are not bundles.
                    if (fileName == null || fileName.indexOf(".properties") < 0) {
                        continue;
                    }
                    /**
                     * 防止包含properties文件名之后的字符串，<br>
                     * 例如properties_chinese等..
                     */
                    String baseName = path + subFolderPath(roots, resource)
                            + removeLocaleSuffix(fileName.substring(0, fileName.indexOf(".properties")));
                    if (baseNameList.contains(baseName)) {
                        continue;
                    }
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

    private static final Pattern LOCALE_SUFFIX = Pattern.compile("_([a-z]{2})(_[A-Z]{2})?$");

    /**
     * The bundle's base name of a file name that ends in a locale suffix, such as "users" of
     * "users_en_US"; other names are returned as they are.
     */
    private static String removeLocaleSuffix(String name) {
        Matcher matcher = LOCALE_SUFFIX.matcher(name);
        if (matcher.find() && Arrays.asList(Locale.getISOLanguages()).contains(matcher.group(1))) {
            return name.substring(0, matcher.start());
        }
        return name;
    }

    /**
     * The part of the pattern after the last '/' that comes before the first wildcard.
     */
    private static String resourceNamePart(String propertiesFileName) {
        int wildcard = propertiesFileName.indexOf('*', propertiesFileName.indexOf(':') + 1);
        String fixedPart = wildcard < 0 ? propertiesFileName : propertiesFileName.substring(0, wildcard);
        return propertiesFileName.substring(Math.max(fixedPart.lastIndexOf('/'), fixedPart.indexOf(':')) + 1);
    }

    /**
     * The dotted sub-folder path, such as "sub.", of a resource under one of the pattern's root
     * folders; empty when it lies directly in a root.
     */
    private static String subFolderPath(Resource[] roots, Resource resource) throws IOException {
        if (roots.length == 0) {
            return "";
        }
        String url = resource.getURL().toString();
        for (Resource root : roots) {
            String rootUrl = root.getURL().toString();
            if (rootUrl.endsWith("/") && url.startsWith(rootUrl)) {
                String relative = url.substring(rootUrl.length());
                return relative.substring(0, relative.lastIndexOf('/') + 1).replace('/', '.');
            }
        }
        return "";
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
        propertiesFileName = propertiesFileName.substring(0, propertiesFileName.length() - resourceNamePart(propertiesFileName).length());
        int lastPathDelimiter = propertiesFileName.lastIndexOf("/");
        if (lastPathDelimiter < 0) {
            return "";
        } else {
            return propertiesFileName.substring(0, lastPathDelimiter).replaceAll("/", ".") + ".";
        }
    }

}
