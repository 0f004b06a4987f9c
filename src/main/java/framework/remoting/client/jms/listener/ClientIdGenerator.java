/*
 * Supplies the client id string that a listener container sets on its connection.
 */
package framework.remoting.client.jms.listener;

public interface ClientIdGenerator
{
    String generate();
}
