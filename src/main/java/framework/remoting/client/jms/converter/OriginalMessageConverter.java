package framework.remoting.client.jms.converter;

import javax.jms.JMSException;
import javax.jms.Message;

import org.springframework.jms.support.converter.MessageConversionException;
import org.springframework.jms.support.converter.SimpleMessageConverter;

/**
 * Returns the received {@link Message} itself (or null) instead of converting it.
 */
public class OriginalMessageConverter extends SimpleMessageConverter{

   /**
    * Only reading is overridden; toMessage keeps SimpleMessageConverter's behaviour.
    */
   @Override
   public Object fromMessage(Message message) throws JMSException, MessageConversionException {
      return message;
   }

}
