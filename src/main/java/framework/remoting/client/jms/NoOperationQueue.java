/*
 * A Queue placeholder whose name is always null; it names no destination.
 */
package framework.remoting.client.jms;

import javax.jms.JMSException;
import javax.jms.Queue;

public class NoOperationQueue implements Queue {

   @Override
   public String getQueueName() throws JMSException {
      return null;
   }

}
