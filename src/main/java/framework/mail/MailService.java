package framework.mail;

import org.springframework.mail.SimpleMailMessage;

/**
 * The Interface MailService. 服务接口
 */
public interface MailService {
    
    /**
     * 发送邮件
     * 
     * @param simpleMailMessage 发送者信息，<strong>注意：</strong><br>
     *        <b>for(:)</b>String getFrom(); - 发送邮件的地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getReplyTo(); - 回复邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getCc(); - 抄送邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getBcc(); - 密送邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getSubject() - 邮件标题，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的标题<br>
     *        <b>for(:)</b>String getText() - 邮件内容，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的内容<br>
     *        <b>for(:)</b>String[] getTo() - 接收邮件地址，如果为空，那么使用{@link #setDefaultSimpleMailMessage}指定的接收地址<br>
     *        <b>for(:)</b>Date getSentDate() - 发送日期，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的日期<br>
     * @param contentResources 邮件资源
     * @param attachments 附件资源列表
     * @param isHtml 是文本内容是否为Html格式<br>
     * <p>说明：<br>
     *  {@code true}, 设置文本内容为html格式，常见在设置资源内容和附件资源的发送设置true<br>
     *  {@code false }文本内容为普通文本，但不会过滤Html标记
     * </p>
     * @param encoding 文本编码模式
     * @throws MailServiceException 发送邮件异常
     */
    void sendEmail(SimpleMailMessage simpleMailMessage, MailResourceBean[] contentResources, MailResourceBean[] attachments, boolean isHtml, String encoding) throws MailServiceException;
    
    /**
     * 发送邮件
     * 
     * @param simpleMailMessage 发送者信息，<strong>注意：</strong><br>
     *        <b>for(:)</b>String getFrom(); - 发送邮件的地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getReplyTo(); - 回复邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getCc(); - 抄送邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getBcc(); - 密送邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getSubject() - 邮件标题，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的标题<br>
     *        <b>for(:)</b>String getText() - 邮件内容，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的内容<br>
     *        <b>for(:)</b>String[] getTo() - 接收邮件地址，如果为空，那么使用{@link #setDefaultSimpleMailMessage}指定的接收地址<br>
     *        <b>for(:)</b>Date getSentDate() - 发送日期，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的日期<br>
     * @param contentResources 邮件资源
     * @param attachments 附件资源列表
     * @param isHtml 是文本内容是否为Html格式<br>
     * <p>说明：<br>
     *  {@code true}, 设置文本内容为html格式，常见在设置资源内容和附件资源的发送设置true<br>
     *  {@code false }文本内容为普通文本，但不会过滤Html标记
     * </p>
     * @throws MailServiceException 发送邮件异常
     */
    void sendEmail(SimpleMailMessage simpleMailMessage, MailResourceBean[] contentResources, MailResourceBean[] attachments, boolean isHtml) throws MailServiceException;
    
    /**
     * 发送邮件
     * 
     * @param simpleMailMessage 发送者信息，<strong>注意：</strong><br>
     *        <b>for(:)</b>String getFrom(); - 发送邮件的地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getReplyTo(); - 回复邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getCc(); - 抄送邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getBcc(); - 密送邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getSubject() - 邮件标题，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的标题<br>
     *        <b>for(:)</b>String getText() - 邮件内容，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的内容<br>
     *        <b>for(:)</b>String[] getTo() - 接收邮件地址，如果为空，那么使用{@link #setDefaultSimpleMailMessage}指定的接收地址<br>
     *        <b>for(:)</b>Date getSentDate() - 发送日期，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的日期<br>
     * @param attachments 附件资源列表
     * @param isHtml 是文本内容是否为Html格式<br>
     * <p>说明：<br>
     *  {@code true}, 设置文本内容为html格式，常见在设置资源内容和附件资源的发送设置true<br>
     *  {@code false }文本内容为普通文本，但不会过滤Html标记
     * </p>
     * @param encoding 文本编码模式
     * @throws MailServiceException 发送邮件异常
     */
    void sendEmail(SimpleMailMessage simpleMailMessage, MailResourceBean[] attachments, boolean isHtml, String encoding) throws MailServiceException;
    
    /**
     * 发送邮件
     * 
     * @param simpleMailMessage 发送者信息，<strong>注意：</strong><br>
     *        <b>for(:)</b>String getFrom(); - 发送邮件的地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getReplyTo(); - 回复邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getCc(); - 抄送邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getBcc(); - 密送邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getSubject() - 邮件标题，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的标题<br>
     *        <b>for(:)</b>String getText() - 邮件内容，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的内容<br>
     *        <b>for(:)</b>String[] getTo() - 接收邮件地址，如果为空，那么使用{@link #setDefaultSimpleMailMessage}指定的接收地址<br>
     *        <b>for(:)</b>Date getSentDate() - 发送日期，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的日期<br>
     * @param attachments 附件资源列表
     * @param isHtml 是文本内容是否为Html格式<br>
     * <p>说明：<br>
     *  {@code true}, 设置文本内容为html格式，常见在设置资源内容和附件资源的发送设置true<br>
     *  {@code false }文本内容为普通文本，但不会过滤Html标记
     * </p>
     * @throws MailServiceException 发送邮件异常
     */
    void sendEmail(SimpleMailMessage simpleMailMessage, MailResourceBean[] attachments, boolean isHtml) throws MailServiceException;
    
    /**
     * 发送邮件
     * 
     * @param simpleMailMessage 发送者信息，<strong>注意：</strong><br>
     *        <b>for(:)</b>String getFrom(); - 发送邮件的地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getReplyTo(); - 回复邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getCc(); - 抄送邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getBcc(); - 密送邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getSubject() - 邮件标题，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的标题<br>
     *        <b>for(:)</b>String getText() - 邮件内容，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的内容<br>
     *        <b>for(:)</b>String[] getTo() - 接收邮件地址，如果为空，那么使用{@link #setDefaultSimpleMailMessage}指定的接收地址<br>
     *        <b>for(:)</b>Date getSentDate() - 发送日期，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的日期<br>
     *        
     * @param isHtml 是文本内容是否为Html格式<br>
     * <p>说明：<br>
     *  {@code true}, 设置文本内容为html格式，常见在设置资源内容和附件资源的发送设置true<br>
     *  {@code false }文本内容为普通文本，但不会过滤Html标记
     * </p>
     * @param encoding 文本编码模式
     * @throws MailServiceException 发送邮件异常
     */
    void sendEmail(SimpleMailMessage simpleMailMessage, boolean isHtml, String encoding) throws MailServiceException;
    
    /**
     * 发送邮件
     * 
     * @param simpleMailMessage 发送者信息，<strong>注意：</strong><br>
     *        <b>for(:)</b>String getFrom(); - 发送邮件的地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getReplyTo(); - 回复邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getCc(); - 抄送邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getBcc(); - 密送邮件地址，如果为null，那么使用{@link #setDefaultSimpleMailMessage}指定的发送者<br>
     *        <b>for(:)</b>String getSubject() - 邮件标题，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的标题<br>
     *        <b>for(:)</b>String getText() - 邮件内容，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的内容<br>
     *        <b>for(:)</b>String[] getTo() - 接收邮件地址，如果为空，那么使用{@link #setDefaultSimpleMailMessage}指定的接收地址<br>
     *        <b>for(:)</b>Date getSentDate() - 发送日期，如果为{@code null}，那么使用{@link #setDefaultSimpleMailMessage}指定的日期<br>
     *        
     * @param isHtml 是文本内容是否为Html格式<br>
     * <p>说明：<br>
     *  {@code true}, 设置文本内容为html格式，常见在设置资源内容和附件资源的发送设置true<br>
     *  {@code false }文本内容为普通文本，但不会过滤Html标记
     * </p>
     * @throws MailServiceException 发送邮件异常
     */
    void sendEmail(SimpleMailMessage simpleMailMessage, boolean isHtml) throws MailServiceException;

}
