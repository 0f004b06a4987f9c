/*
 * Implements MessageSender on top of a Spring JmsTemplate, and every overload ends in
 * send(MessageCreator, Destination), which calls JmsTemplate.send. Overloads without a destination
 * read the template's default destination at call time. convertAndSend overloads without a post
 * processor pass NoOperationMessagePostProcessor.INSTANCE, and conversion is wrapped in a
 * MessageCreator.
 */
package framework.remoting.client.jms.sender.support;

import framework.remoting.client.jms.NoOperationMessagePostProcessor;
import framework.remoting.client.jms.sender.MessageSender;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.springframework.jms.JmsException;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.jms.core.MessagePostProcessor;

public class SpringMessageSender implements MessageSender
{
    private JmsTemplate jmsTemplate;

    public SpringMessageSender(JmsTemplate jmsTemplate)
    {
        this.jmsTemplate = jmsTemplate;
    }

    @Override
    public void convertAndSend(Object messageContent) throws JmsException
    {
        convertAndSend(messageContent, getJmsTemplate().getDefaultDestination(),
                NoOperationMessagePostProcessor.INSTANCE);
    }

    @Override
    public void convertAndSend(Object messageContent, MessagePostProcessor postProcessor) throws JmsException
    {
        convertAndSend(messageContent, getJmsTemplate().getDefaultDestination(), postProcessor);
    }

    @Override
    public void convertAndSend(Object messageContent, Destination destination) throws JmsException
    {
        convertAndSend(messageContent, destination, NoOperationMessagePostProcessor.INSTANCE);
    }

    @Override
    public void convertAndSend(final Object messageContent, Destination destination,
            final MessagePostProcessor postProcessor)
            throws JmsException
    {
        send(new MessageCreator()
        {
            public Message createMessage(Session session) throws JMSException
            {
                // Runs only when JmsTemplate asks for the message inside its session. The
                // template's MessageConverter builds the message from messageContent, and whatever
                // the post processor returns is what gets sent.
                return postProcessor.postProcessMessage(getJmsTemplate().getMessageConverter().toMessage(
                        messageContent, session));
            }

        }, destination);
    }

    @Override
    public void send(MessageCreator messageCreator) throws JmsException
    {
        send(messageCreator, getJmsTemplate().getDefaultDestination());
    }

    @Override
    public void send(MessageCreator messageCreator, Destination destination) throws JmsException
    {
        getJmsTemplate().send(destination, messageCreator);
    }

    /**
     * Every method reaches the template through this getter, so a subclass overriding it changes
     * the template on all send paths.
     */
    protected JmsTemplate getJmsTemplate()
    {
        return jmsTemplate;
    }
}
