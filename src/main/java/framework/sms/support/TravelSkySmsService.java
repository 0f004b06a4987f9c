/*
 * Sends a text message by posting one form to an HTTP endpoint through the configured
 * HttpPostRemoteService, whose setter must be called before sending. The form combines the
 * configurable gateway fields with the call's receivers and text. A remote failure is rethrown as
 * SmsServiceException naming the receivers.
 */
package framework.sms.support;

import framework.core.utils.CollectionUtils;
import framework.core.utils.HttpRequestUtils;
import framework.core.utils.StringUtils;
import framework.remoting.RemoteServiceException;
import framework.remoting.client.httppost.HttpPostRemoteService;
import framework.sms.AbstractSmsService;
import framework.sms.SmsServiceException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class TravelSkySmsService extends AbstractSmsService {

	/**
	 * Performs the actual HTTP post; it stays null until setMessageSender is called, so sending
	 * before then fails.
	 */
	private HttpPostRemoteService messageSender;
	
	/**
	 * Defaults for the form fields; each has a setter so configuration can replace it before
	 * sending.
	 */
	private String actionType = "SmsSend";
	private String type = "c";
	private String agency = "ebgroup";
	private String src = "eb";
	private String src_no = "YOUR_SRC_NO";
	private String mobile = "SmsSend";
	private String message = "SmsSend";
	private String timer = "-";
	private String id = "SmsSend";
	private String password = "SmsSend";
	
	@Override
	public void sendSms(String message, Collection<String> receivers) throws SmsServiceException {
		// Returns without sending when message or receivers is empty.
		if (StringUtils.isEmpty(message) || CollectionUtils.isEmpty(receivers)) {
			return;
		}
		// One form post carries the gateway settings, the receivers joined by "," and the text.
		Map<String, Object> form = new LinkedHashMap<String, Object>();
		// The form is a LinkedHashMap, so the generated query string keeps this insertion order.
		form.put("actionType", actionType);
		form.put("type", type);
		form.put("agency", agency);
		form.put("src", src);
		form.put("src_no", src_no);
		form.put("id", id);
		form.put("password", password);
		// Receivers a and b become mobile=a,b.
		form.put("mobile", StringUtils.collectionToString(receivers, ","));
		// This message is the method parameter, which shadows the field of the same name.
		form.put("message", message);
		form.put("timer", timer);
		try {
			// The whole form travels as one query string in a single post, so all receivers share
			// one request; only RemoteServiceException is translated.
			messageSender.post(HttpRequestUtils.generateQueryString(form));
		} catch (RemoteServiceException e) {
			// Receivers print through the collection's toString, so a list prints as [a, b].
			throw new SmsServiceException("Send sms to " + receivers + " error.", e);
		}
	}

	public void setMessageSender(HttpPostRemoteService messageSender) {
		this.messageSender = messageSender;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAgency(String agency) {
		this.agency = agency;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setSrc_no(String src_no) {
		this.src_no = src_no;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTimer(String timer) {
		this.timer = timer;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public HttpPostRemoteService getMessageSender() {
		return messageSender;
	}

	public String getActionType() {
		return actionType;
	}

	public String getType() {
		return type;
	}

	public String getAgency() {
		return agency;
	}

	public String getSrc() {
		return src;
	}

	public String getSrc_no() {
		return src_no;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMessage() {
		return message;
	}

	public String getTimer() {
		return timer;
	}

	public String getId() {
		return id;
	}

	public String getPassword() {
		return password;
	}
	
	
}
