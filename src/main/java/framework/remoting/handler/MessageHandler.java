/*
 * Callback that processes one message of type T.
 */
package framework.remoting.handler;

/**
 * 消息处理器。
 */
public interface MessageHandler<T> {

	void handleMessage(T message);
}
