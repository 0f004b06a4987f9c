/*
 * Supplies one shared post-processor, INSTANCE, that returns each message unchanged, for send
 * calls that require a MessagePostProcessor but need no changes.
 */
package framework.remoting.client.jms;

import javax.jms.JMSException;
import javax.jms.Message;

import org.springframework.jms.core.MessagePostProcessor;

public class NoOperationMessagePostProcessor implements MessagePostProcessor{
   
   public static final NoOperationMessagePostProcessor INSTANCE = new NoOperationMessagePostProcessor();
   
   @Override
   public Message postProcessMessage(Message message) throws JMSException {
      return message;
   }

}
