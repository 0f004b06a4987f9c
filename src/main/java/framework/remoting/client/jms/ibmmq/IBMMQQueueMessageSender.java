/*
 * Writes String payloads to one MQQueue as MQ string-format messages, building a new MQMessage for
 * each send. An IOException from writing and an MQException from the put are reported to the
 * optional ThrowableMonitor and then rethrown as Spring JMS exceptions whose message text is the
 * cause's stack trace.
 */
package framework.remoting.client.jms.ibmmq;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;

import framework.core.utils.ExceptionUtils;
import framework.monitor.error.ThrowableMonitor;

import java.io.IOException;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.jms.JmsException;
import org.springframework.jms.MessageNotWriteableException;

public class IBMMQQueueMessageSender implements InitializingBean {

   private ThrowableMonitor throwableMonitor;

   private MQQueue mqQueue;

   private MQPutMessageOptions mqPutMessageOptions;

   @Override
   public void afterPropertiesSet() throws Exception {
      // Plain default put options are used when none were set, so afterPropertiesSet must run
      // before send.
      if (mqPutMessageOptions == null) {
         mqPutMessageOptions = new MQPutMessageOptions();
      }
   }

   public void send(String message) throws JmsException {
      MQMessage msg = new MQMessage();
      try {
         // The string format marks the body as character data so it can be converted between
         // character sets.
         msg.format = CMQC.MQFMT_STRING;
         // written in the CCSID the queue manager bean sets
         msg.characterSet = MQEnvironment.CCSID;
         msg.writeString(message);
         mqQueue.put(msg, mqPutMessageOptions);
      } catch (IOException e) {
         if (throwableMonitor != null) {
            throwableMonitor.monitor(e);
         }
         // A write failure becomes MessageNotWriteableException; only the stack trace text is
         // carried, not the exception object.
         throw new MessageNotWriteableException(new javax.jms.MessageNotWriteableException(ExceptionUtils
               .getStackTrace(e)));
      } catch (MQException e) {
         if (throwableMonitor != null) {
            throwableMonitor.monitor(e);
         }
         // A failed put becomes IllegalStateException, again carrying only the stack trace text.
         throw new org.springframework.jms.IllegalStateException(new javax.jms.IllegalStateException(
               ExceptionUtils.getStackTrace(e)));
      }
   }

   public void setMqQueue(MQQueue mqQueue) {
      this.mqQueue = mqQueue;
   }

   public void setMqPutMessageOptions(MQPutMessageOptions mqPutMessageOptions) {
      this.mqPutMessageOptions = mqPutMessageOptions;
   }

   public void setThrowableMonitor(ThrowableMonitor throwableMonitor) {
      this.throwableMonitor = throwableMonitor;
   }

}
