/*
 * Spring factory bean that opens one MQQueue on the injected queue manager during initialization
 * and closes it on destroy, exposing that same queue as a singleton. The queue manager and queue
 * name must be set before afterPropertiesSet runs.
 */
package framework.remoting.client.jms.ibmmq;

import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.CMQC;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class IBMMQQueueFactoryBean implements FactoryBean<MQQueue>, InitializingBean, DisposableBean {
   
   private MQQueueManager mqQueueManager;
   
   private MQQueue mqQueue;
   
   private String mqQueueName;
   
   /**
    * Default open options allow both get and put, plus inquiry, which the listener container's
    * getCurrentDepth call relies on; fail-if-quiescing makes calls fail while the queue manager is
    * shutting down.
    */
   private int mqAccessOptions = CMQC.MQOO_INPUT_AS_Q_DEF | CMQC.MQOO_OUTPUT | CMQC.MQOO_INQUIRE | CMQC.MQOO_FAIL_IF_QUIESCING;

   @Override
   public void afterPropertiesSet() throws Exception {
      mqQueue = mqQueueManager.accessQueue(mqQueueName, mqAccessOptions);
   }

   @Override
   public void destroy() throws Exception {
      // Close failures are ignored so that bean destruction continues.
      try {
         mqQueue.close();
      }catch(MQException e) {
         //nothing to do
      }
   }

   @Override
   public MQQueue getObject() throws Exception {
      return mqQueue;
   }

   @Override
   public Class<?> getObjectType() {
      // Reports the plain MQQueue type until the queue is opened, then the actual runtime class.
      return mqQueue==null?MQQueue.class:mqQueue.getClass();
   }

   @Override
   public boolean isSingleton() {
      return true;
   }

   public void setMqQueueManager(MQQueueManager mqQueueManager) {
      this.mqQueueManager = mqQueueManager;
   }

   public void setMqQueueName(String mqQueueName) {
      this.mqQueueName = mqQueueName;
   }

   public void setMqAccessOptions(int mqAccessOptions) {
      this.mqAccessOptions = mqAccessOptions;
   }

   
}
