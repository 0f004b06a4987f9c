/*
 * Extends Spring's DefaultMessageListenerContainer so it can be configured with a MessageHandler
 * instead of a listener, an optional converter and an optional client-id generator. Several
 * handlers can be supplied as a collection, which is joined into one CompositeMessageHandler. The
 * setters only store these values. afterPropertiesSet turns them into a MessageListenerAdapter
 * listener and topic durability settings, then hands over to the superclass.
 */
package framework.remoting.client.jms.listener;

import framework.remoting.handler.CompositeMessageHandler;
import framework.remoting.handler.MessageHandler;

import java.util.Collection;

import javax.jms.Queue;
import javax.jms.Topic;

import org.springframework.jms.listener.DefaultMessageListenerContainer;
import org.springframework.jms.listener.adapter.MessageListenerAdapter;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.jms.support.converter.SimpleMessageConverter;
import org.springframework.util.CollectionUtils;

public class CustomizedMessageListenerContainer extends DefaultMessageListenerContainer
{
    private ClientIdGenerator clientIdGenerator;

    private MessageHandler<Object> messageHandler;

    private MessageConverter messageConverter;

    @Override
    public void afterPropertiesSet()
    {

        // An explicitly set listener takes precedence. Without a converter, a new
        // SimpleMessageConverter is created and stored in the field.
        if (getMessageListener() == null && messageHandler != null)
        {
            MessageListenerAdapter messageListenerAdapter = new MessageListenerAdapter(messageHandler);
            if (messageConverter == null)
                messageConverter = new SimpleMessageConverter();
            messageListenerAdapter.setMessageConverter(messageConverter);

            this.setMessageListener(messageListenerAdapter);
        }

        // Only a destination that is a Topic and not also a Queue gets a durable subscription. A
        // null destination fails this check, and the client id is set only when a generator
        // exists.
        if (getDestination() instanceof Topic && (!(getDestination() instanceof Queue)))
        {
            super.setSubscriptionDurable(true);
            if (clientIdGenerator != null)
                super.setClientId(clientIdGenerator.generate());
        }

        // Runs last, so that the listener, durability flag and client id are already in place when
        // the superclass initializes.
        super.afterPropertiesSet();
    }

    /**
     * @param clientIdGenerator
     *            the clientIdGenerator to set
     */
    public void setClientIdGenerator(ClientIdGenerator clientIdGenerator)
    {
        this.clientIdGenerator = clientIdGenerator;
    }

    /**
     * @param messageHandler
     *            the messageHandler to set
     */
    public void setMessageHandler(MessageHandler<Object> messageHandler)
    {
        this.messageHandler = messageHandler;
    }

    /**
     * A null or empty collection leaves the current handler unchanged; otherwise, whichever
     * handler setter runs last wins.
     */
    public void setMessageHandlers(Collection<MessageHandler<Object>> messageHandlers)
    {
        if (!CollectionUtils.isEmpty(messageHandlers))
            this.messageHandler = new CompositeMessageHandler<Object>(messageHandlers);
    }

    /**
     * @param messageConverter
     *            the messageConverter to set
     */
    public void setMessageConverter(MessageConverter messageConverter)
    {
        this.messageConverter = messageConverter;
    }

}
