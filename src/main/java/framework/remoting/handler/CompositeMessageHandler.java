/*
 * Passes each message to a list of handlers in the order they were added. Both setters append and
 * never replace, and null or empty input is ignored, so handlers only build up.
 */
package framework.remoting.handler;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import org.springframework.util.CollectionUtils;

/**
 * 组合消息处理器。
 */
public class CompositeMessageHandler<T> implements MessageHandler<T> {

	private Collection<MessageHandler<T>> handlers;

	public CompositeMessageHandler() {
		// setMessageHandlers ignores the empty list, so the composite starts with no handlers.
		this(Collections.<MessageHandler<T>>emptyList());
	}

	public CompositeMessageHandler(Collection<MessageHandler<T>> handlers) {
		this.handlers = new LinkedList<>();

		this.setMessageHandlers(handlers);
	}

	@Override
	public void handleMessage(T message) {
		// Runs handlers in order; an exception from one stops the rest from seeing the message.
		for (MessageHandler<T> handler : this.handlers) {
			handler.handleMessage(message);
		}
	}

	/**
	 * Adds one handler to the existing ones; a null handler is ignored.
	 */
	public CompositeMessageHandler<T> setMessageHandler(MessageHandler<T> handler) {
		if (handler != null) {
			this.setMessageHandlers(Collections.singleton(handler));
		}

		return this;
	}

	public CompositeMessageHandler<T> setMessageHandlers(Collection<MessageHandler<T>> handlers) {
		if (!CollectionUtils.isEmpty(handlers)) {
			this.handlers.addAll(handlers);
		}

		return this;
	}
}
