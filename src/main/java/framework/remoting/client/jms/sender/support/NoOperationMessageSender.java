/*
 * Implements MessageSender with empty methods, so any content, creator or post processor passed in
 * is ignored. Nothing is converted, no MessageCreator is called and no JmsException is thrown.
 */
package framework.remoting.client.jms.sender.support;

import framework.remoting.client.jms.sender.MessageSender;

import javax.jms.Destination;

import org.springframework.jms.JmsException;
import org.springframework.jms.core.MessageCreator;
import org.springframework.jms.core.MessagePostProcessor;

public class NoOperationMessageSender implements MessageSender
{
    /**
     * Holds no state, so one shared instance serves wherever a sender that sends nothing is
     * needed.
     */
    public static final NoOperationMessageSender INSTANCE = new NoOperationMessageSender();

    @Override
    public void convertAndSend(Object messageContent) throws JmsException
    {
    }

    @Override
    public void convertAndSend(Object messageContent, MessagePostProcessor postProcessor) throws JmsException
    {
    }

    @Override
    public void convertAndSend(Object messageContent, Destination destination) throws JmsException
    {
    }

    @Override
    public void convertAndSend(Object messageContent, Destination destination,
            MessagePostProcessor postProcessor)
            throws JmsException
    {
    }

    @Override
    public void send(MessageCreator messageCreator) throws JmsException
    {
    }

    @Override
    public void send(MessageCreator messageCreator, Destination destination) throws JmsException
    {
    }
}
