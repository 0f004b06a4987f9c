/*
 * Sends a monitor message as an e-mail through a MailService and reports that it handles HTML and
 * complex text. Each notice copies an optional template message holding sender, recipients and
 * subject. It stamps the current time and the text on the copy and sends it with the configured
 * encoding. MailServiceException is logged instead of thrown.
 */
package framework.monitor.noticer.support;

import framework.core.utils.StringUtils;
import framework.mail.MailService;
import framework.mail.MailServiceException;
import framework.monitor.noticer.MonitorNoticer;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.SimpleMailMessage;

/**
 * 基于{@link MailService}的实现
 */
public class EMailMonitorNoticer implements MonitorNoticer {
	
	Logger logger = LoggerFactory.getLogger(getClass());

	private MailService mailService;

	/**
	 * Shared template; it is never modified here, because each send works on a copy.
	 */
	private SimpleMailMessage originalSimpleMailMessage;

	private String mailEncoding = "UTF-8";

	public EMailMonitorNoticer() {

	}

	public EMailMonitorNoticer(MailService mailService) {
		this.mailService = mailService;
	}

	@Override
	public boolean supportHtml(){
		return true;
	}
	
	@Override
	public boolean supportComplexText(){
		return true;
	}
	
	@Override
	public void notice(String text) {
		// Null or empty text sends nothing.
		if(StringUtils.isEmpty(text)){ return; }		
		SimpleMailMessage sendSimpleMailMessage = null;
		if (originalSimpleMailMessage == null) {
			sendSimpleMailMessage = new SimpleMailMessage();
		} else {
			// Copying keeps each send's date and text off the shared template, so one send does
			// not leak its values into later or concurrent sends.
			sendSimpleMailMessage = new SimpleMailMessage(originalSimpleMailMessage);
		}
		sendSimpleMailMessage.setSentDate(new Date());
		sendSimpleMailMessage.setText(text);
		try {
			mailService.sendEmail(sendSimpleMailMessage, true, mailEncoding);
		} catch (MailServiceException e) {
			if (logger.isErrorEnabled()) {
				logger.error("Send email error, mail message is:\n" + sendSimpleMailMessage + "\n", e);
			}
		} 
	}

	public void setMailService(MailService mailService) {
		this.mailService = mailService;
	}

	/**
	 * 设置复制发信信息。主要功能是设置了邮件的发件人、收件人、抄送人、密送人和邮件主题<br>
	 * 
	 * @param originalSimpleMailMessage
	 */
	public void setOriginalSimpleMailMessage(SimpleMailMessage originalSimpleMailMessage) {
		this.originalSimpleMailMessage = originalSimpleMailMessage;
	}

	/**
	 * 默认为UTF-8
	 * 
	 * @param mailEncoding
	 */
	public void setMailEncoding(String mailEncoding) {
		this.mailEncoding = mailEncoding;
	}
}
