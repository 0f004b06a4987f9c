/*
 * Polls one MQQueue on a background task, started in afterPropertiesSet, that drains every waiting
 * message and hands each one to the configured handlers. Each message is read once as a String for
 * the String handlers, then rewound and passed as the raw MQMessage to the MQMessage handlers. A
 * failing handler is reported to the optional ThrowableMonitor and triggers all error handlers of
 * the same kind, without stopping the remaining handlers. The volatile shutdown flag, set by
 * destroy, ends the loop; the executor is created here only when none was supplied.
 */
package framework.remoting.client.jms.ibmmq;

import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;

import framework.core.utils.CollectionUtils;
import framework.monitor.error.ThrowableMonitor;
import framework.remoting.handler.MessageHandler;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class IBMMQQueueMessageListenerContainer implements InitializingBean, DisposableBean {

   private ThrowableMonitor throwableMonitor;

   private MQQueue mqQueue;

   /**
    * When supplied, these options are used as given, and their waitInterval also sets the pause
    * between empty polls.
    */
   private MQGetMessageOptions mqGetMessageOptions;

   /**
    * The handler lists default to empty, which means messages are not delivered in that form.
    */
   private List<MessageHandler<String>> receiveMessageHandlers = Collections.emptyList();

   private List<MessageHandler<String>> errorMessageHandlers = Collections.emptyList();

   private List<MessageHandler<MQMessage>> receiveMqMessageHandlers = Collections.emptyList();

   private List<MessageHandler<MQMessage>> errorMqMessageHandlers = Collections.emptyList();

   private Executor executor;

   /**
    * Non-null only when this container created the executor itself, which marks it as the one to
    * shut down.
    */
   private ExecutorService ownExecutor;

   /**
    * Volatile so that a value written by destroy on another thread is seen by the polling task.
    */
   private volatile boolean shutdown = false;

   @Override
   public void afterPropertiesSet() throws Exception {
      if (executor == null) {
         // A single thread is enough because the loop is one long-running task.
         executor = ownExecutor = Executors.newSingleThreadExecutor();
      }
      if (mqGetMessageOptions == null) {
         mqGetMessageOptions = new MQGetMessageOptions();
         // MQ get-message option flags
         mqGetMessageOptions.options = mqGetMessageOptions.options + CMQC.MQGMO_WAIT;
         mqGetMessageOptions.options = mqGetMessageOptions.options + CMQC.MQGMO_FAIL_IF_QUIESCING;
         // In milliseconds; with the defaults the loop pauses one second whenever the queue is
         // empty.
         mqGetMessageOptions.waitInterval = 1000;
      }
      executor.execute(new Runnable() {
         @Override
         public void run() {
            // The flag is checked only here, so a drain already in progress finishes and the
            // following pause completes before the loop ends.
            while (!shutdown) {
               try {
                  // Messages are taken only while the depth is positive; the loop then falls
                  // through to the pause.
                  while (mqQueue.getCurrentDepth() > 0) {
                     MQMessage msg = new MQMessage();
                     mqQueue.get(msg, mqGetMessageOptions);
                     if (CollectionUtils.isNotEmpty(receiveMessageHandlers)) {
                        // Read once and shared by every String handler; decoding is skipped when
                        // there are no String handlers.
                        String message = msg.readStringOfByteLength(msg.getDataLength());
                        for (MessageHandler<String> receiveMessageHandler : receiveMessageHandlers) {
                           try {
                              receiveMessageHandler.handleMessage(message);
                           } catch (Throwable e) {
                              if (throwableMonitor != null) {
                                 throwableMonitor.monitor(e);
                              }
                              if (CollectionUtils.isNotEmpty(errorMessageHandlers)) {
                                 for (MessageHandler<String> errorMessageHandler : errorMessageHandlers) {
                                    try {
                                       errorMessageHandler.handleMessage(message);
                                    } catch (Throwable er) {
                                       if (throwableMonitor != null) {
                                          throwableMonitor.monitor(er);
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                     if (CollectionUtils.isNotEmpty(receiveMqMessageHandlers)) {
                        // the String handlers have read the message: back to its start
                        msg.seek(0);
                        for (MessageHandler<MQMessage> receiveMessageHandler : receiveMqMessageHandlers) {
                           try {
                              receiveMessageHandler.handleMessage(msg);
                           } catch (Throwable e) {
                              if (throwableMonitor != null) {
                                 throwableMonitor.monitor(e);
                              }
                              if (CollectionUtils.isNotEmpty(errorMqMessageHandlers)) {
                                 for (MessageHandler<MQMessage> errorMessageHandler : errorMqMessageHandlers) {
                                    try {
                                       errorMessageHandler.handleMessage(msg);
                                    } catch (Throwable er) {
                                       if (throwableMonitor != null) {
                                          throwableMonitor.monitor(er);
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
                  // the queue is empty: wait the get options' waitInterval before polling again
                  Thread.sleep(mqGetMessageOptions.waitInterval);
               } catch (Throwable e) {
                  // Failures outside the handlers, such as a failing get or depth query, or an
                  // interrupted pause, are reported and the loop goes on.
                  if (throwableMonitor != null) {
                     throwableMonitor.monitor(e);
                  }
               }
            }
         }
      });
   }

   @Override
   public void destroy() throws Exception {
      // The task sees this on its next check and returns, which lets the executor's shutdown
      // complete.
      shutdown = true;
      // Only the executor created here is shut down; one that was set belongs to the caller.
      if (ownExecutor != null) {
         ownExecutor.shutdown();
      }
   }

   public void setMqQueue(MQQueue mqQueue) {
      this.mqQueue = mqQueue;
   }

   public void setReceiveMessageHandlers(List<MessageHandler<String>> receiveMessageHandlers) {
      this.receiveMessageHandlers = receiveMessageHandlers;
   }

   public void setErrorMessageHandlers(List<MessageHandler<String>> errorMessageHandlers) {
      this.errorMessageHandlers = errorMessageHandlers;
   }

   public void setExecutor(Executor executor) {
      this.executor = executor;
   }

   public void setReceiveMqMessageHandlers(List<MessageHandler<MQMessage>> receiveMqMessageHandlers) {
      this.receiveMqMessageHandlers = receiveMqMessageHandlers;
   }

   public void setErrorMqMessageHandlers(List<MessageHandler<MQMessage>> errorMqMessageHandlers) {
      this.errorMqMessageHandlers = errorMqMessageHandlers;
   }

   public void setShutdown(boolean shutdown) {
      this.shutdown = shutdown;
   }

   public void setMqGetMessageOptions(MQGetMessageOptions mqGetMessageOptions) {
      this.mqGetMessageOptions = mqGetMessageOptions;
   }

   public void setThrowableMonitor(ThrowableMonitor throwableMonitor) {
      this.throwableMonitor = throwableMonitor;
   }

}
