/*
 * Builds a multipart MIME mail from a SimpleMailMessage, fills each field it leaves unset from a
 * default message, adds inline content resources and then attachments, and sends the result
 * through the injected JavaMailSender. Every shorter sendEmail overload calls the five-argument
 * one, passing null for the resource arrays it lacks and defaultEncoding when no encoding is
 * given. The only state shared between calls is the sender, the default encoding and the default
 * message, which starts as one static empty SimpleMailMessage and cannot be set to null. Failures
 * surface as MailServiceException.
 */
package framework.mail.spring;

import framework.core.utils.ObjectUtils;
import framework.mail.MailResourceBean;
import framework.mail.MailService;
import framework.mail.MailServiceException;

import java.io.UnsupportedEncodingException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.MailException;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.util.StringUtils;

/**
 * The Class DefaultMailService. 默认的邮件服务
 */
public class DefaultMailService implements MailService {
    
    /**
     * <code>logger</code> - 日志对象
     */
    private Logger logger = LoggerFactory.getLogger(getClass());
    
    /**
     * <code>javaMailSender</code> - java邮件发送者接口，在系统注入
     */
    private JavaMailSender javaMailSender;
    
    /**
     * <code>defaultEncoding</code> - 默认的邮件编码模式
     */
    private String defaultEncoding;
    
    /**
     * <code>defaultSimpleMailMessage</code> - 默认邮件数据，支持在系统中修改，但不能为空
     */
    private SimpleMailMessage defaultSimpleMailMessage = DefaultMailService.EMPTY_SIMPLE_MAIL_MESSAGE;
    
    /**
     * <code>EMPTY_SIMPLE_MAIL_MESSAGE</code> - 空邮件数据（{@code static})
     * <p>不见默认邮件数据为null</p>
     * 
     * @see SimpleMailMessage
     */
    private static final SimpleMailMessage EMPTY_SIMPLE_MAIL_MESSAGE = new SimpleMailMessage();
    
    /**
     * Instantiates a new default mail service.
     *
     * @param javaMailSender java邮件发送者接口
     * @param defaultEncoding 默认的邮件编码模式
     * @see #setDefaultSimpleMailMessage
     */
    public DefaultMailService(JavaMailSender javaMailSender, String defaultEncoding) {
        super();
        this.javaMailSender = javaMailSender;
        // Used by the overloads without an encoding argument, and by createMimeMessageHelper
        // whenever the given encoding has no text; it is passed on as is.
        this.defaultEncoding = defaultEncoding;
    }
    /**
     * Instantiates a new default mail service.<br>
     * 使用UTF-8编码
     *
     * @param javaMailSender java邮件发送者接口
     * @see #setDefaultSimpleMailMessage
     */
    public DefaultMailService(JavaMailSender javaMailSender) {
        // A service built this way sends with UTF-8 unless a caller passes another encoding with
        // text.
        this(javaMailSender, "UTF-8");
    }
    
    @Override
    public void sendEmail(SimpleMailMessage simpleMailMessage, boolean isHtml, String encoding) throws MailServiceException {
        // With both resource arrays null, the isNotEmpty checks skip steps 2 and 3, so only the
        // header fields and text go out.
        sendEmail(simpleMailMessage, null, null, isHtml, encoding);
    }
    
    @Override
    public void sendEmail(SimpleMailMessage simpleMailMessage, MailResourceBean[] attachments, boolean isHtml, String encoding) throws MailServiceException {
        // Content resources are null here, so only attachments are added after the text.
        sendEmail(simpleMailMessage, null, attachments, isHtml, encoding);
    }
    
    @Override
    public void sendEmail(SimpleMailMessage simpleMailMessage, MailResourceBean[] contentReources, MailResourceBean[] attachments, boolean isHtml, String encoding) throws MailServiceException {
        // Steps run in a fixed order: the helper must exist before parts are added, and sending
        // comes last so the message holds every part. A failure on any single resource ends the
        // call and nothing is sent.
        try {
            // 1. 创建邮件解析器
            MimeMessageHelper messageHelper  = createMimeMessageHelper(simpleMailMessage, isHtml, encoding);
            
            // 2. 设置资源进邮件数据
            if(ObjectUtils.isNotEmpty(contentReources)) {
                // Each resource name is passed as the content ID of an inline part, so HTML text
                // can refer to it as cid: followed by that name; array order is kept.
                for (MailResourceBean contentResource: contentReources) {
                    // An explicit content type picks the three-argument addInline; without one,
                    // the two-argument overload leaves the type to MimeMessageHelper.
                    if(contentResource.hasContentType()) {
                        try {
                            // MimeUtility.encodeWord turns a non-ASCII name into an RFC 2047
                            // encoded word of the form =?charset?B?...?= so it survives in a
                            // header; if the charset is not supported, the raw name is used
                            // instead.
                            try {
                                // 2.1 有设置资源内容类型
                                messageHelper.addInline(MimeUtility.encodeWord(contentResource.getResourceName()), contentResource.getResource(), contentResource.getContentType());
                            } catch (UnsupportedEncodingException e) {
                                messageHelper.addInline(contentResource.getResourceName(), contentResource.getResource(), contentResource.getContentType());
                            }
                        } catch (Throwable t) {
                            // The cause is logged here with the resource context and then rethrown
                            // wrapped, which aborts the whole send.
                            if(logger.isErrorEnabled()) {
                                logger.error("create content resource failed.", t);
                            }
                            throw new MailServiceException(t);
                        }
                    } else {
                        // Same encode-then-fallback pattern as above, minus the content type.
                        try {
                            try {
                                // 2.2 没有设置资源内容类型
                                messageHelper.addInline(MimeUtility.encodeWord(contentResource.getResourceName()), contentResource.getResource());
                            } catch (UnsupportedEncodingException e) {
                                messageHelper.addInline(contentResource.getResourceName(), contentResource.getResource());
                            }
                        } catch (Throwable t) {
                            if(logger.isErrorEnabled()) {
                                logger.error("create content resource failed.", t);
                            }
                            throw new MailServiceException(t);
                        }
                    }
                }
            }
            
            // 3. 设置资源到附件
            if(ObjectUtils.isNotEmpty(attachments)) {
                // Attachments follow the same two branches as inline resources, but each name
                // becomes the attachment's file name.
                for (MailResourceBean attachment: attachments) {
                    if(attachment.hasContentType()) {
                        try {
                            try {
                                // 3.1 有设置资源内容类型
                                messageHelper.addAttachment(MimeUtility.encodeWord(attachment.getResourceName()), attachment.getResource(), attachment.getContentType());
                            } catch (UnsupportedEncodingException e) {
                                // Fallback to the unencoded name when encodeWord throws
                                // UnsupportedEncodingException.
                                messageHelper.addAttachment(attachment.getResourceName(), attachment.getResource(), attachment.getContentType());
                            }
                        } catch (Throwable t) {
                            if(logger.isErrorEnabled()) {
                                logger.error("create attachments resource failed.", t);
                            }
                            throw new MailServiceException(t);
                        }
                    } else {
                        try {
                            try {
                                // 3.2 没有设置资源内容类型
                                messageHelper.addAttachment(MimeUtility.encodeWord(attachment.getResourceName()), attachment.getResource());
                            } catch (UnsupportedEncodingException e) {
                                messageHelper.addAttachment(attachment.getResourceName(), attachment.getResource());
                            }
                        } catch (Throwable t) {
                            if(logger.isErrorEnabled()) {
                                logger.error("create attachments resource failed.", t);
                            }
                            throw new MailServiceException(t);
                        }    
                    }
                }
            }
            
            // 4. 发送邮件
            javaMailSender.send(messageHelper.getMimeMessage());
            
        } catch (MessagingException e) {
            // A MessagingException from createMimeMessageHelper, for example from an address it
            // cannot parse, ends up here.
            throw new MailServiceException("create email message error.", e);
        } catch (MailException e) {
            // MailException is the unchecked exception from JavaMailSender.send, so this marks a
            // failure at the sending stage rather than while building.
            throw new MailServiceException("send email error.", e);
        } catch (Throwable t) {
            // Any other error is logged and wrapped; a null simpleMailMessage, for example, fails
            // in createMimeMessageHelper on its first getter and arrives here.
            if(logger.isErrorEnabled()) {
                logger.error("send email failed.", t);
            }
            throw new MailServiceException(t);
        }
    }
    
    @Override
    public void sendEmail(SimpleMailMessage simpleMailMessage, MailResourceBean[] contentReources, MailResourceBean[] attachments, boolean isHtml) throws MailServiceException {
        // Same as the five-argument call with the service's default encoding.
        sendEmail(simpleMailMessage, contentReources, attachments, isHtml, this.defaultEncoding);
        
    }
    
    @Override
    public void sendEmail(SimpleMailMessage simpleMailMessage, MailResourceBean[] attachments, boolean isHtml) throws MailServiceException {
        // No inline resources, attachments only, default encoding.
        sendEmail(simpleMailMessage, null, attachments, isHtml, this.defaultEncoding);
        
    }

    @Override
    public void sendEmail(SimpleMailMessage simpleMailMessage, boolean isHtml) throws MailServiceException {
        // Plain message with neither resources nor attachments, default encoding.
        sendEmail(simpleMailMessage, null, null, isHtml, this.defaultEncoding);
        
    }
    
    /**
     * Creates the mime message helper.<br>
     * 这个方法会使用{@link #defaultSimpleMailMessage}提供的默认邮件消息使一部分属性不为null。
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
     * @param isHtml 是文本内容是否为Html格式<br>
     * <p>说明：<br>
     *  {@code true}, 设置文本内容为html格式，常见在设置资源内容和附件资源的发送设置true<br>
     *  {@code false }文本内容为普通文本，但不会过滤Html标记
     * </p>
     * @param encoding 文本编码模式
     * @return MimeMessageHelper 处理普通邮件数据和MIME邮件(内容数据Multipurpose Internet Mail Extensions)的中间件
     * @throws MessagingException 邮件消息异常
     * @see MimeMessageHelper
     */
    protected MimeMessageHelper createMimeMessageHelper(SimpleMailMessage simpleMailMessage, boolean isHtml, String encoding) throws MessagingException {
        
        // The message comes from the sender, so it carries the sender's session settings.
        MimeMessage mimeMessage = javaMailSender.createMimeMessage();
        
        // The multipart flag true is required because MimeMessageHelper refuses addInline and
        // addAttachment on a non-multipart message. For example, encoding null or "" fails hasText
        // and falls back to defaultEncoding, "UTF-8" for the one-argument constructor; "GBK" is
        // used as given.
        MimeMessageHelper messageHelper = new MimeMessageHelper(mimeMessage, true, (StringUtils.hasText(encoding) ? encoding : this.defaultEncoding));
        
        // Each field below follows one rule: the caller's value wins, else the default message's,
        // else the field is left unset. The array fields (Bcc, Cc, To) are tested for emptiness,
        // so an empty array also falls back to the default.
        if (ObjectUtils.isNotEmpty(simpleMailMessage.getBcc())) {
            messageHelper.setBcc(simpleMailMessage.getBcc());
        } else if(ObjectUtils.isNotEmpty(this.defaultSimpleMailMessage.getBcc())) {
            messageHelper.setBcc(this.defaultSimpleMailMessage.getBcc());
        }
        
        if (ObjectUtils.isNotEmpty(simpleMailMessage.getCc())) {
            messageHelper.setCc(simpleMailMessage.getCc());
        } else if(ObjectUtils.isNotEmpty(this.defaultSimpleMailMessage.getCc())) {
            messageHelper.setCc(this.defaultSimpleMailMessage.getCc());
        }
        
        // Single-value fields are tested only for null: a subject of "" is kept and not replaced,
        // while a null subject takes the default one.
        if (simpleMailMessage.getFrom() != null) {
            messageHelper.setFrom(simpleMailMessage.getFrom());
        } else if(this.defaultSimpleMailMessage.getFrom() != null){
            messageHelper.setFrom(this.defaultSimpleMailMessage.getFrom());
        }
        
        if (simpleMailMessage.getReplyTo() != null) {
            messageHelper.setReplyTo(simpleMailMessage.getReplyTo());
        } else if(this.defaultSimpleMailMessage.getReplyTo() != null){
            messageHelper.setReplyTo(this.defaultSimpleMailMessage.getReplyTo());
        }

        if (simpleMailMessage.getSentDate() != null) {
            messageHelper.setSentDate(simpleMailMessage.getSentDate());
        } else if(this.defaultSimpleMailMessage.getSentDate() != null){
            messageHelper.setSentDate(this.defaultSimpleMailMessage.getSentDate());
        }
        
        if (simpleMailMessage.getSubject() != null) {
            messageHelper.setSubject(simpleMailMessage.getSubject());
        } else if(this.defaultSimpleMailMessage.getSubject() != null){
            messageHelper.setSubject(this.defaultSimpleMailMessage.getSubject());
        }
        
        // Same array rule as Bcc and Cc; if both To lists are empty, no recipient is set here.
        if (!ObjectUtils.isEmpty(simpleMailMessage.getTo())) {
            messageHelper.setTo(simpleMailMessage.getTo());
        } else if(!ObjectUtils.isEmpty(this.defaultSimpleMailMessage.getTo())) {
            messageHelper.setTo(this.defaultSimpleMailMessage.getTo());
        }
        
        // The isHtml flag applies whichever text is chosen; if both texts are null, setText is
        // never called.
        if (simpleMailMessage.getText() != null) {
            messageHelper.setText(simpleMailMessage.getText(), isHtml);
        } else if(this.defaultSimpleMailMessage.getText() != null) {
            messageHelper.setText(this.defaultSimpleMailMessage.getText(), isHtml);
        }
        // The helper is returned with headers and text only; parts are added and the message is
        // sent by the caller.
        return messageHelper;
    }
    
    /**
     * Sets the 默认邮件数据，支持在系统中修改，但不能为空.
     *
     * @param defaultSimpleMailMessage the new 默认邮件数据，支持在系统中修改，但不能为空
     * @see SimpleMailMessage
     */
    public void setDefaultSimpleMailMessage(SimpleMailMessage defaultSimpleMailMessage) {
        // Ignoring null keeps defaultSimpleMailMessage non-null, which createMimeMessageHelper
        // relies on when it reads the default fields. The message is stored by reference, so later
        // changes to it show up in later sends.
        if(defaultSimpleMailMessage != null) {
            this.defaultSimpleMailMessage = defaultSimpleMailMessage;
        }
    }

}
