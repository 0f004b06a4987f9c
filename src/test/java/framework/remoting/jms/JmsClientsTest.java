/*
 * Runs JMS clients against an ActiveMQ broker started inside the JVM. A listener container built
 * by listen() converts each incoming message and hands it to its handlers, here Collectors that
 * queue messages for the test thread to take. One test sends an Order bean through a queue as a
 * bytes message and expects both handlers to receive it. The other subscribes durably to a topic
 * and expects the raw TextMessage. Each test shuts its container down in finally, so listener
 * threads and connections end with the test.
 */
package framework.remoting.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import framework.bean.mapping.jackson2.Jackson2JsonMapper;
import framework.remoting.client.jms.converter.BeanMapperMessageConverter;
import framework.remoting.client.jms.converter.OriginalMessageConverter;
import framework.remoting.client.jms.listener.CustomizedMessageListenerContainer;
import framework.remoting.client.jms.listener.HostAddressClientIdGenerator;
import framework.remoting.client.jms.sender.support.NoOperationMessageSender;
import framework.remoting.client.jms.sender.support.SpringMessageSender;
import framework.remoting.handler.MessageHandler;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.Test;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.converter.MessageType;

public class JmsClientsTest {

	public static class Order {
		public String item;
		public int count;
	}

	/**
	 * Handler that puts every message it is given on a blocking queue, so the listener thread and
	 * the test thread can hand messages over without further locking.
	 */
	private static class Collector<T> implements MessageHandler<Object> {
		final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();

		@Override
		public void handleMessage(Object message) {
			received.add(message);
		}

		/**
		 * poll returns null once ten seconds pass, and the assertion turns that into a clear test
		 * failure instead of a later NullPointerException.
		 */
		Object next() throws InterruptedException {
			Object message = received.poll(10, TimeUnit.SECONDS);
			assertTrue("no message arrived", message != null);
			return message;
		}
	}

	private static ConnectionFactory connectionFactory() {
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://jms-test?broker.persistent=false&broker.useJmx=false");
		// Lets ActiveMQ deserialize object-message bodies of any class.
		factory.setTrustAllPackages(true);
		return factory;
	}

	/**
	 * The order matters: every setter runs before afterPropertiesSet, which initializes the
	 * container, and start() then begins consuming. The caller owns the returned container and
	 * must call shutdown().
	 */
	private static CustomizedMessageListenerContainer listen(ConnectionFactory factory, Destination destination,
			org.springframework.jms.support.converter.MessageConverter converter, MessageHandler<Object>... handlers) {
		CustomizedMessageListenerContainer container = new CustomizedMessageListenerContainer();
		container.setConnectionFactory(factory);
		container.setDestination(destination);
		container.setMessageConverter(converter);
		container.setMessageHandlers(Arrays.asList(handlers));
		// The second test checks that the generated client id ends with "-[jms-test]", the suffix
		// built from this argument.
		container.setClientIdGenerator(new HostAddressClientIdGenerator("jms-test"));
		container.afterPropertiesSet();
		container.start();
		return container;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void beansTravelThroughQueueToEveryHandler() throws Exception {
		ConnectionFactory factory = connectionFactory();
		BeanMapperMessageConverter converter = new BeanMapperMessageConverter(new Jackson2JsonMapper());
		// The same converter instance serves the sending template and the receiving container, so
		// the bytes written here are read back with the same mapping.
		converter.setTargetMessageType(MessageType.BYTES);
		Collector<Object> first = new Collector<Object>();
		Collector<Object> second = new Collector<Object>();
		ActiveMQQueue queue = new ActiveMQQueue("orders");
		CustomizedMessageListenerContainer container = listen(factory, queue, converter, first, second);
		try {
			JmsTemplate template = new JmsTemplate(factory);
			template.setMessageConverter(converter);
			template.setDefaultDestination(queue);
			Order order = new Order();
			order.item = "书";
			order.count = 2;
			// Sends through the template to its default destination, the orders queue.
			new SpringMessageSender(template).convertAndSend(order);
			// The no-op sender is called with the same order, and the empty-queue check below
			// expects this call to deliver nothing.
			NoOperationMessageSender.INSTANCE.convertAndSend(order);

			// Both collectors get the same order, so the single queued message reaches every
			// handler of the one container.
			Order received = (Order) first.next();
			assertEquals("书", received.item);
			assertEquals(2, ((Order) second.next()).count);
			// After next() took the one message, nothing else is waiting, so the no-op send
			// produced no second delivery.
			assertEquals(0, first.received.size());
		} finally {
			container.shutdown();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void durableTopicSubscriberGetsOriginalMessages() throws Exception {
		ConnectionFactory factory = connectionFactory();
		ActiveMQTopic topic = new ActiveMQTopic("news");
		Collector<Object> collector = new Collector<Object>();
		CustomizedMessageListenerContainer container = listen(factory, topic, new OriginalMessageConverter(), collector);
		try {
			// The container is expected to report a durable subscription for a topic. JMS durable
			// subscriptions need a client id, which is checked next.
			assertTrue(container.isSubscriptionDurable());
			assertTrue(container.getClientId(), container.getClientId().endsWith("-[jms-test]"));
			JmsTemplate template = new JmsTemplate(factory);
			// Makes the template use publish/subscribe semantics for the topic.
			template.setPubSubDomain(true);
			// Polls every 50 ms for up to ten seconds until the consumer is registered. A topic
			// message published before the subscription exists is not delivered to it, so sending
			// earlier could lose the message.
			long deadline = System.currentTimeMillis() + 10000;
			while (!container.isRegisteredWithDestination() && System.currentTimeMillis() < deadline) {
				Thread.sleep(50);
			}
			// OriginalMessageConverter passes the JMS message itself to the handler, which is why
			// the next line casts to TextMessage rather than String.
			new SpringMessageSender(template).convertAndSend("头条", topic);
			TextMessage message = (TextMessage) collector.next();
			assertEquals("头条", message.getText());
		} finally {
			container.shutdown();
		}
	}
}
