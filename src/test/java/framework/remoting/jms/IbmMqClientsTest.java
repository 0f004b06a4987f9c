package framework.remoting.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import framework.monitor.error.ThrowableMonitor;
import framework.monitor.error.throwable.DefaultThrowableMonitor;
import framework.remoting.client.jms.ibmmq.IBMMQQueueManagerFactoryBean;
import framework.remoting.client.jms.ibmmq.IBMMQQueueMessageListenerContainer;
import framework.remoting.client.jms.ibmmq.IBMMQQueueMessageSender;
import framework.remoting.client.jms.ibmmq.InMemoryMQQueue;
import framework.remoting.client.jms.ibmmq.NoOperationMQQueue;
import framework.remoting.handler.MessageHandler;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class IbmMqClientsTest {

	private static final ThrowableMonitor IGNORE = new DefaultThrowableMonitor();

	private static Thread listenerThread() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement element : thread.getStackTrace()) {
				if (element.getClassName().startsWith(IBMMQQueueMessageListenerContainer.class.getName())) {
					return thread;
				}
			}
		}
		return null;
	}

	@Test
	public void sentMessagesReachTheHandlersAndDestroyStopsTheListener() throws Exception {
		InMemoryMQQueue queue = new InMemoryMQQueue();
		IBMMQQueueMessageSender sender = new IBMMQQueueMessageSender();
		sender.setMqQueue(queue);
		sender.setThrowableMonitor(IGNORE);
		sender.afterPropertiesSet();
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		IBMMQQueueMessageListenerContainer container = new IBMMQQueueMessageListenerContainer();
		container.setMqQueue(queue);
		container.setThrowableMonitor(IGNORE);
		container.setReceiveMessageHandlers(Collections.<MessageHandler<String>> singletonList(new MessageHandler<String>() {
			@Override
			public void handleMessage(String message) {
				received.add(message);
			}
		}));
		container.afterPropertiesSet();

		sender.send("report-1");
		sender.send("report-2");
		assertEquals("report-1", received.poll(10, TimeUnit.SECONDS));
		assertEquals("report-2", received.poll(10, TimeUnit.SECONDS));

		Thread listener = listenerThread();
		container.destroy();
		listener.join(10000);
		assertFalse("listener thread still running", listener.isAlive());
	}

	@Test
	public void noOperationQueueAcceptsAndHoldsNothing() throws Exception {
		NoOperationMQQueue queue = new NoOperationMQQueue();
		queue.put(new MQMessage());
		assertEquals(0, queue.getCurrentDepth());
	}

	@Test
	public void queueManagerFactoryBeanReportsRefusedConnection() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		IBMMQQueueManagerFactoryBean factory = new IBMMQQueueManagerFactoryBean();
		factory.setHostName("127.0.0.1");
		factory.setPort(port);
		factory.setChannel("SYSTEM.DEF.SVRCONN");
		factory.setQueueManagerName("QM1");
		try {
			factory.afterPropertiesSet();
			throw new AssertionError("connected to a closed port");
		} catch (MQException expected) {
			assertTrue(expected.getMessage(), expected.getReason() > 0);
		}
	}
}
