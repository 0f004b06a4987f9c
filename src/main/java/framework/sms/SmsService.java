package framework.sms;

import java.util.Collection;

/**
 * <p>Service for send message.</p>
 *
 */
public interface SmsService {

	/**
	 * <p>Send message to receiver.</p>
	 * @param message The message to be send.
	 * @param receiver The receiver of the message.
	 * @throws SmsServiceException If occur errors.
	 */
	void sendSms(String message, String receiver) throws SmsServiceException;
	
	/**
	 * <p>Send message to receivers.</p>
	 * @param message The message to be send.
	 * @param receivers An array of receivers.
	 * @throws SmsServiceException If occur errors.
	 */
	void sendSms(String message, String[] receivers) throws SmsServiceException;
	
	/**
	 * <p>Send message to collection of receivers.</p>
	 * @param message The message to be send.
	 * @param receivers A collection of receivers.
	 * @throws SmsServiceException If occur errors.
	 */
	void sendSms(String message, Collection<String> receivers) throws SmsServiceException;
}
