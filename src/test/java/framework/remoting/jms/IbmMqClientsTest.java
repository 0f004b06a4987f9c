/*
 * Exercises the IBM MQ sender and listener container against InMemoryMQQueue instead of a queue
 * manager. Sent messages pass through the queue to both the String and the MQMessage handlers, and
 * destroy stops the listener's thread. An idle listener stays under ten depth checks in 1.5
 * seconds. A refused put without a monitor raises Spring's JMS IllegalStateException, and
 * NoOperationMQQueue holds nothing. The queue manager factory bean reports a refused connection as
 * an MQException.
 */
package framework.remoting.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.constants.CMQC;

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
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class IbmMqClientsTest {

	/**
	 * One DefaultThrowableMonitor, shared by the sender and the container in the first test.
	 */
	private static final ThrowableMonitor IGNORE = new DefaultThrowableMonitor();

	/**
	 * Finds the listener by scanning the stack of every live thread for a frame whose class name
	 * starts with the container's, which also matches its nested classes. Returns null if no such
	 * thread exists.
	 */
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
		// This static field is shared by the whole JVM and is set here by hand because no factory
		// bean runs in this test; it must be set before any message is written.
		MQEnvironment.CCSID = 1381; // as IBMMQQueueManagerFactoryBean sets it by default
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
		final BlockingQueue<String> receivedMq = new LinkedBlockingQueue<String>();
		container.setReceiveMqMessageHandlers(Collections.<MessageHandler<MQMessage>> singletonList(new MessageHandler<MQMessage>() {
			@Override
			public void handleMessage(MQMessage message) {
				try {
					// Reads the whole message data as a string by its byte length.
					receivedMq.add(message.readStringOfByteLength(message.getDataLength()));
				} catch (java.io.IOException e) {
					receivedMq.add(e.toString());
				}
			}
		}));
		container.afterPropertiesSet();

		sender.send("report-1");
		sender.send("订单#1004 qty=1 上海");
		// poll waits up to ten seconds because handlers run on the listener thread; messages
		// arrive in the order sent.
		assertEquals("report-1", received.poll(10, TimeUnit.SECONDS));
		assertEquals("订单#1004 qty=1 上海", received.poll(10, TimeUnit.SECONDS));
		// Only the first message is checked on the MQMessage side.
		assertEquals("report-1", receivedMq.poll(10, TimeUnit.SECONDS));

		// The thread is found before destroy, since afterwards the scan may no longer find it; the
		// join is bounded to ten seconds.
		Thread listener = listenerThread();
		container.destroy();
		listener.join(10000);
		assertFalse("listener thread still running", listener.isAlive());
	}

	@Test
	public void idleListenerWaitsBetweenPolls() throws Exception {
		final AtomicInteger polls = new AtomicInteger();
		InMemoryMQQueue queue = new InMemoryMQQueue() {
			@Override
			public int getCurrentDepth() throws MQException {
				polls.incrementAndGet();
				return super.getCurrentDepth();
			}
		};
		IBMMQQueueMessageListenerContainer container = new IBMMQQueueMessageListenerContainer();
		container.setMqQueue(queue);
		container.afterPropertiesSet();
		// With an empty queue for 1.5 seconds, fewer than ten depth checks show the listener
		// pauses between polls.
		Thread.sleep(1500);
		container.destroy();
		assertTrue(polls + " polls", polls.get() < 10);
	}

	@Test(expected = org.springframework.jms.IllegalStateException.class)
	public void refusedPutWithoutMonitorGivesTheJmsException() throws Exception {
		IBMMQQueueMessageSender sender = new IBMMQQueueMessageSender();
		sender.setMqQueue(new InMemoryMQQueue() {
			@Override
			public synchronized void put(MQMessage message, MQPutMessageOptions putMessageOptions) throws MQException {
				// Every put fails with a queue-full reason; with no monitor set, send lets
				// Spring's JMS exception reach the caller.
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_Q_FULL, this);
			}
		});
		sender.afterPropertiesSet();
		sender.send("report");
	}

	@Test
	public void noOperationQueueAcceptsAndHoldsNothing() throws Exception {
		NoOperationMQQueue queue = new NoOperationMQQueue();
		queue.put(new MQMessage());
		// Depth stays 0 after a put.
		assertEquals(0, queue.getCurrentDepth());
	}

	@Test
	public void queueManagerFactoryBeanReportsRefusedConnection() throws Exception {
		// A port that was free a moment ago and is closed now, so the connection is refused.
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
			// A positive reason code shows the failure came from MQ rather than from some other
			// exception.
			assertTrue(expected.getMessage(), expected.getReason() > 0);
		}
	}
}
