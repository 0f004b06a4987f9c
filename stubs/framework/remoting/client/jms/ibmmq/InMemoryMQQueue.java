/*
 * Holds put messages in memory and returns them oldest first on get.
 */
package framework.remoting.client.jms.ibmmq;

import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for an IBM MQ queue, which needs a queue manager that cannot run here: an in-memory
 * MQQueue that keeps the messages put on it and hands them out, oldest first, on get.
 */
public class InMemoryMQQueue extends MQQueue {

	private static final class Stored {
		final byte[] data;
		final int characterSet;
		final String format;

		Stored(byte[] data, int characterSet, String format) {
			this.data = data;
			this.characterSet = characterSet;
			this.format = format;
		}
	}

	private final ConcurrentLinkedQueue<Stored> messages = new ConcurrentLinkedQueue<Stored>();

	@Override
	public synchronized void put(MQMessage message, MQPutMessageOptions putMessageOptions) throws MQException {
		try {
			message.seek(0);
			byte[] data = new byte[message.getMessageLength()];
			message.readFully(data);
			messages.add(new Stored(data, message.characterSet, message.format));
		} catch (IOException e) {
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_DATA_LENGTH_ERROR, this);
		}
	}

	/**
	 * The get options are ignored here, so an empty queue fails at once, while IBM MQ waits when
	 * the options ask it to.
	 */
	@Override
	public synchronized void get(MQMessage message, MQGetMessageOptions getMessageOptions) throws MQException {
		Stored stored = messages.poll();
		if (stored == null) {
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_NO_MSG_AVAILABLE, this);
		}
		try {
			message.clearMessage();
			message.characterSet = stored.characterSet;
			message.format = stored.format;
			message.write(stored.data);
			message.seek(0);
		} catch (IOException e) {
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_DATA_LENGTH_ERROR, this);
		}
	}

	@Override
	public int getCurrentDepth() throws MQException {
		return messages.size();
	}

	@Override
	public synchronized void close() throws MQException {
	}
}
