/*
 * Spring factory bean that configures the process-wide MQEnvironment static settings from its
 * properties, installs an active simple connection manager as the default, and connects one
 * MQQueueManager by name. Because MQEnvironment is static, the values set here are shared by every
 * MQ call in the process, including the CCSID that the message sender reads when it writes
 * messages. Destroy deactivates the connection manager and then disconnects the queue manager.
 */
package framework.remoting.client.jms.ibmmq;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.MQSimpleConnectionManager;
import com.ibm.mq.constants.CMQC;

import framework.core.utils.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class IBMMQQueueManagerFactoryBean implements FactoryBean<MQQueueManager>, InitializingBean, DisposableBean {
   
   private MQQueueManager mqQueueManager;
   
   private MQSimpleConnectionManager mqSimpleConnectionManager;
   
   private String hostName;
   
   /**
    * Default port, used unless setPort is called before initialization.
    */
   private int port = 1414;
   
   private String channel;
   
   /**
    * Default CCSID, written into MQEnvironment.CCSID during initialization unless setCcsid is
    * called first.
    */
   private int ccsid = 1381;
   
   private String userId;
   
   private String password;
   
   private String queueManagerName;
   
   private Map<Object, Object> properties;
   
   @Override
   public void afterPropertiesSet() throws Exception {
      // All static fields are assigned before the queue manager is constructed, since the
      // connection reads them at that moment.
      MQEnvironment.CCSID = ccsid;
      MQEnvironment.channel = channel;
      MQEnvironment.hostname = hostName;
      MQEnvironment.userID = userId;
      MQEnvironment.password = password;
      MQEnvironment.port = port;
      initMQEnvironmentProperties();
      // The connection manager must be installed as the default before the MQQueueManager is
      // created so that the connection is made through it.
      mqSimpleConnectionManager = new MQSimpleConnectionManager();
      mqSimpleConnectionManager.setActive(MQSimpleConnectionManager.MODE_ACTIVE);
      MQEnvironment.setDefaultConnectionManager(mqSimpleConnectionManager);
      mqQueueManager = new MQQueueManager(queueManagerName);
   }
   
   private void initMQEnvironmentProperties(){
      Map<Object, Object> mqEnvironmentProperties = createDefaultMQEnvironmentProperties();
      // Caller properties are merged into a map that starts with the transport default, and each
      // entry is then put into the static MQEnvironment.properties; keys already there are kept
      // unless this map replaces them.
      CollectionUtils.mergeMap(mqEnvironmentProperties, properties);
      for(Map.Entry<Object, Object> e : mqEnvironmentProperties.entrySet()){
         MQEnvironment.properties.put(e.getKey(), e.getValue());
      }
   }
   
   private Map<Object, Object> createDefaultMQEnvironmentProperties(){
      Map<Object, Object> mqEnvironmentProperties = new HashMap<Object, Object>();
      // Sets the transport default, which the merge with caller properties may replace.
      mqEnvironmentProperties.put(CMQC.TRANSPORT_PROPERTY, CMQC.TRANSPORT_MQSERIES);
      return mqEnvironmentProperties;
   }

   @Override
   public void destroy() throws Exception {
      // The connection manager is switched inactive before the disconnect; a failing disconnect is
      // ignored.
      mqSimpleConnectionManager.setActive(MQSimpleConnectionManager.MODE_INACTIVE);
      try {
         mqQueueManager.disconnect();
      }catch(MQException e) {
         //nothing to do
      }
   }

   @Override
   public MQQueueManager getObject() throws Exception {
      return mqQueueManager;
   }

   @Override
   public Class<?> getObjectType() {
      // Reports the plain MQQueueManager type before connecting, then the actual runtime class.
      return mqQueueManager == null ? MQQueueManager.class : mqQueueManager.getClass();
   }

   @Override
   public boolean isSingleton() {
      return true;
   }

   public void setHostName(String hostName) {
      this.hostName = hostName;
   }

   public void setPort(int port) {
      this.port = port;
   }

   public void setChannel(String channel) {
      this.channel = channel;
   }

   public void setCcsid(int ccsid) {
      this.ccsid = ccsid;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public void setQueueManagerName(String queueManagerName) {
      this.queueManagerName = queueManagerName;
   }
   
   public void setProperties(Map<Object, Object> properties) {
      this.properties = properties;
   }

}
