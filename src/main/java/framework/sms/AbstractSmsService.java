/*
 * Funnels the array and single-receiver overloads into the collection overload that subclasses
 * implement. It returns silently, without sending, when the message or the receivers are empty.
 */
package framework.sms;

import framework.core.utils.StringUtils;

import java.util.Arrays;

import org.springframework.util.ObjectUtils;

/**
 * <p>Abstract implement service for send SMS.</p>
 *
 */
public abstract class AbstractSmsService implements SmsService {

	@Override
	public void sendSms(String message, String[] receivers) throws SmsServiceException {
		if (StringUtils.isEmpty(message) || ObjectUtils.isEmpty(receivers)) {
			return;
		}
		sendSms(message, Arrays.asList(receivers));
	}

	@Override
	public void sendSms(String message, String receiver) throws SmsServiceException {
		if (StringUtils.isEmpty(message) || StringUtils.isEmpty(receiver)) {
			return;
		}
		// Wraps the lone receiver in a one-element list so the collection overload handles it.
		sendSms(message, Arrays.asList(new String[] { receiver }));
	}
}
