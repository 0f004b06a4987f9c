/*
 * Declares the sending operations. The convertAndSend overloads turn a plain object into a
 * message, optionally adjusted by a MessagePostProcessor. The send overloads take a MessageCreator
 * that builds the message itself. Overloads without a Destination leave the choice of target to
 * the implementation.
 */
package framework.remoting.client.jms.sender;

import javax.jms.Destination;

import org.springframework.jms.JmsException;
import org.springframework.jms.core.MessageCreator;
import org.springframework.jms.core.MessagePostProcessor;

public interface MessageSender
{
    public void convertAndSend(Object messageContent) throws JmsException;

    public void convertAndSend(Object messageContent, final MessagePostProcessor postProcessor)
            throws JmsException;

    public void convertAndSend(Object messageContent, Destination destination) throws JmsException;

    public void convertAndSend(Object messageContent, Destination destination,
            final MessagePostProcessor postProcessor)
            throws JmsException;

    public void send(MessageCreator messageCreator) throws JmsException;

    public void send(MessageCreator messageCreator, Destination destination) throws JmsException;
}
