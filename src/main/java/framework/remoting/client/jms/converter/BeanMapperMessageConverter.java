/*
 * Turns beans into JMS text or bytes messages and back, using a BeanMapper to produce and parse
 * the text body. On the way out, toMessage maps the bean to text, wraps it in the configured
 * message type and stamps the bean's class name into a string property. On the way in, fromMessage
 * reads that property first, loads the class, and then parses the body into an instance of it.
 * Bytes bodies are decoded with a per-message encoding property when one is present, otherwise
 * with the configured encoding. Mapping failures surface as MessageConversionException;
 * unsupported message types raise IllegalArgumentException through the protected mapToMessage and
 * convertFromMessage hooks.
 */
package framework.remoting.client.jms.converter;

import framework.bean.mapping.BeanMapper;
import framework.bean.mapping.BeanMappingException;
import framework.core.utils.ClassUtils;
import framework.core.utils.StringUtils;

import java.io.UnsupportedEncodingException;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.springframework.jms.support.converter.MessageConversionException;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.jms.support.converter.MessageType;

public class BeanMapperMessageConverter implements MessageConverter{
   
   public static final String DEFAULT_ENCODING_PROPERTY_NAME = "MessageEncoding";
   
   public static final String DEFAULT_BEAN_CLASS_NAME_PROPERTY_NAME = "TargetBeanClassName";
   
   private BeanMapper beanMapper;
   
   /**
    * Chooses the outgoing body kind; only TEXT and BYTES are handled by the built-in mapping
    * methods.
    */
   private MessageType targetMessageType = MessageType.TEXT;

   /**
    * Only read on the receiving side: toMessage never writes this property, so it takes effect
    * only when the producer sets it.
    */
   private String encodingPropertyName = DEFAULT_ENCODING_PROPERTY_NAME;
   
   private String beanClassNamePropertyName = DEFAULT_BEAN_CLASS_NAME_PROPERTY_NAME;
   
   /**
    * Used both to encode outgoing bytes bodies and as the fallback charset when decoding incoming
    * ones, so sender and receiver must agree unless the property above is set.
    */
   private String encoding = "UTF-8";
   
   public BeanMapperMessageConverter(BeanMapper beanMapper) {
      this.beanMapper = beanMapper;
   }
   
   @Override
   public Message toMessage(Object object, Session session) throws JMSException, MessageConversionException {
      Message message;
      try {
         // The object must not be null, because its class name is read both for error messages and
         // for the class-name property.
         switch (targetMessageType) {
            case TEXT:
               message = mapToTextMessage(object, session);
               break;
            case BYTES:
               message = mapToBytesMessage(object, session);
               break;
            // Any other type goes to the overridable hook; its IllegalArgumentException is not
            // caught here and reaches the caller unwrapped.
            default:
               message = mapToMessage(object, session, targetMessageType);
               break;
         }
      }catch(BeanMappingException ex) {
         // Both checked mapping failures are wrapped the same way and keep the cause.
         throw new MessageConversionException(String.format("Could not map object [%s] of bean mapper[%s].",object.getClass().getName(),getBeanMapper().getClass().getName()), ex);
      }catch(UnsupportedEncodingException ex) {
         throw new MessageConversionException(String.format("Could not map object [%s] of bean mapper[%s].",object.getClass().getName(),getBeanMapper().getClass().getName()), ex);
      }
      // Set after the body is built so that fromMessage on the receiving side can tell which class
      // to parse the text into.
      setTargetBeanClassOnMessage(object,message);
      return message;
   }

   protected TextMessage mapToTextMessage(Object object,Session session) throws JMSException , BeanMappingException{
      return session.createTextMessage(getBeanMapper().toText(object));
   }
   
   protected BytesMessage mapToBytesMessage(Object object,Session session) throws JMSException , BeanMappingException, UnsupportedEncodingException{
      BytesMessage message = session.createBytesMessage();
      // The text is encoded with the configured charset before it is written; an unknown charset
      // name becomes UnsupportedEncodingException, which toMessage wraps.
      message.writeObject(getBeanMapper().toText(object).getBytes(encoding));
      return message;
   }
   
   protected Message mapToMessage(Object object, Session session, MessageType targetMessageType) throws JMSException , BeanMappingException{
      throw new IllegalArgumentException(String.format("Unsupported message type [%s]. Message Converter[%s] only supports TextMessages and BytesMessages.",targetMessageType.name(),this.getClass().getName()));
   }
   
   @Override
   public Object fromMessage(Message message) throws JMSException, MessageConversionException {
      // Resolved before the body is touched, so a message without a usable class-name property
      // fails without reading its body.
      Class<?> targetBeanClass = extractClassFromMessage(message);
      Object object;
      try {
         if (message instanceof TextMessage) {
            object = convertFromTextMessage((TextMessage) message, targetBeanClass);
         } else if (message instanceof BytesMessage) {
            object = convertFromBytesMessage((BytesMessage) message, targetBeanClass);
         } else {
            // Messages that are neither text nor bytes go to the overridable hook, which by
            // default throws IllegalArgumentException.
            object = convertFromMessage(message, targetBeanClass);
         }
      } catch (BeanMappingException ex) {
         // Only BeanMappingException is wrapped here; MessageConversionException from the bytes
         // path and JMSException pass straight through.
         throw new MessageConversionException(String.format("Failed to convert message[%s] to bean[%s].",message.toString(),targetBeanClass.getName()), ex);
      }
      return object;
   }

   protected Object convertFromTextMessage(TextMessage message, Class<?> targetBeanClass)  throws JMSException, BeanMappingException{
      return getBeanMapper().fromText(message.getText(), targetBeanClass);
   }

   protected Object convertFromBytesMessage(BytesMessage message, Class<?> targetBeanClass)  throws JMSException, BeanMappingException{
      String encodingUsed = encoding;
      // A non-blank property overrides the configured charset; for example, a property of
      // "ISO-8859-1" wins over the default "UTF-8", while a blank or absent property keeps
      // "UTF-8".
      if (message.propertyExists(encodingPropertyName)) {
         String messagePropertyEncoding = message.getStringProperty(encodingPropertyName);
         if (StringUtils.hasText(messagePropertyEncoding)) {
            encodingUsed = messagePropertyEncoding;
         }
      }
      // The whole body is read in one readBytes call into an array sized to the reported body
      // length.
      int bodyLength = (int)message.getBodyLength();   
      byte[] bytes = new byte[bodyLength];
      message.readBytes(bytes);
      try {
         // An unknown charset name from the property or the configuration becomes
         // MessageConversionException naming that charset.
         return getBeanMapper().fromText(new String(bytes,encodingUsed), targetBeanClass);
      }catch(UnsupportedEncodingException ex) {
         throw new MessageConversionException(String.format("Cannot convert bytes to String of encoding[%s]",encodingUsed), ex);
      }
   }

   
   protected Object convertFromMessage(Message message, Class<?> targetBeanClass)  throws JMSException{
      throw new IllegalArgumentException(String.format("Unsupported convert message[%s]  to bean[%s].",message.toString(),targetBeanClass.getName()));
   }
   
   protected Class<?> extractClassFromMessage(Message message)  throws JMSException{
      String beanClassName = message.getStringProperty(this.beanClassNamePropertyName);
      // A missing or empty property fails at once with MessageConversionException rather than
      // letting class loading fail later.
      if(StringUtils.isEmpty(beanClassName)){
         throw new MessageConversionException(String.format("Could not find beanClassName property[%s] in message[%s] string property.",beanClassNamePropertyName,message.toString()));
      }
      try {
         // Loaded through this converter's own class loader; any Throwable from loading, including
         // linkage errors, is wrapped as MessageConversionException.
         return ClassUtils.forName(beanClassName, this.getClass().getClassLoader());
      }catch(Throwable ex) {
         throw new MessageConversionException(String.format("Failed to resolve bean class name [%s].",beanClassName), ex);
      }
   }
   
   protected void setTargetBeanClassOnMessage(Object object,Message message) throws JMSException {
      // Records the runtime class, not a declared type, so a subclass instance is parsed back as
      // that subclass.
      message.setStringProperty(this.beanClassNamePropertyName, object.getClass().getName());
   }


   protected BeanMapper getBeanMapper() {
      return beanMapper;
   }

   public void setTargetMessageType(MessageType targetMessageType) {
      // A null argument is ignored and the current type, TEXT by default, is kept.
      if(targetMessageType != null) {
         this.targetMessageType = targetMessageType;
      }
   }

   public void setEncoding(String encoding) {
      this.encoding = encoding;
   }

   public void setEncodingPropertyName(String encodingPropertyName) {
      this.encodingPropertyName = encodingPropertyName;
   }

   public void setBeanClassNamePropertyName(String beanClassNamePropertyName) {
      this.beanClassNamePropertyName = beanClassNamePropertyName;
   }
   
   
}
