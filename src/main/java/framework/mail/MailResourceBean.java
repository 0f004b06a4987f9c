package framework.mail;

import java.io.File;
import java.io.Serializable;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * The Class MailResourceBean. 邮件资源Bean
 * 
 * @see Resource
 *
 */
public class MailResourceBean implements Serializable {

    /**
     * <code>resourceName</code> - 资源名称
     */
    private String resourceName;

    /**
     * <code>resource</code> - 资源
     */
    private Resource resource;
    
    /**
     * <code>contentType</code> - 指定的资源的内容类型描述字符串
     */
    private String contentType;

    /**
     * Instantiates a new mail resource bean.
     *
     * @param resourceName 资源名称
     * @param resource 资源
     * @param contentType 资源内容类型
     */
    public MailResourceBean(String resourceName, Resource resource, String contentType) {
        super();
        this.resourceName = resourceName;
        this.resource = resource;
        this.contentType = contentType;
    }
    
    /**
     * Instantiates a new mail resource bean.
     *
     * @param resourceName 资源名称
     * @param resource 资源
     */
    public MailResourceBean(String resourceName, Resource resource) {
        // A null content type makes hasContentType() false, so the service picks the
        // addInline/addAttachment overload that takes no type.
        this(resourceName, resource, null);
    }
    
    /**
     * Instantiates a new mail resource bean.
     *
     * @param resourceName 资源名称
     * @param file 文件资源
     * @param contentType 资源内容类型
     */
    public MailResourceBean(String resourceName, File file, String contentType) {
        super();
        this.resourceName = resourceName;
        // The file is wrapped as a FileSystemResource and is not opened here, so a missing file
        // shows up only when the mail is built or sent.
        this.resource = new FileSystemResource(file);
        this.contentType = contentType;
    }
    
    /**
     * Instantiates a new mail resource bean.
     *
     * @param resourceName 资源名称
     * @param file 文件资源
     */
    public MailResourceBean(String resourceName, File file) {
        this(resourceName, file, null);
    }
    
    /**
     * Instantiates a new mail resource bean.
     *
     * @param file 文件资源
     */
    public MailResourceBean(File file) {
        // The resource name becomes the file's own name, so a file like "report.pdf" gives
        // "report.pdf". A null file fails here with NullPointerException.
        this(file.getName(), file, null);
    }
    
    /**
     * Gets the resource name.
     *
     * @return 资源名称
     */
    public String getResourceName() {
        return resourceName;
    }
    
    /**
     * Gets the resource.
     *
     * @return resource
     */
    public Resource getResource() {
        return resource;
    }
    
    /**
     * Gets the content type.
     *
     * @return 内容类型
     */
    public String getContentType() {
        return contentType;
    }
    
    /**
     * 是否指定了内容类型
     *
     * @return true, 指定了<br>false, 没有指定
     */
    public boolean hasContentType() {
        // Only null counts as "not specified". An empty string is passed on as a content type.
        return contentType != null;
    }

}
