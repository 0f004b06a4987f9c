/*
 * Extends MQQueue with overrides that never call the superclass. Each one only prints a line to
 * standard output naming the method, and the get and put variants also print the message object
 * they were handed. Queries return fixed values of 0, false or null. The get, put, set, inquire,
 * close and attribute setter methods change nothing, leave their arguments untouched and throw no
 * MQException. Code holding this object can therefore run the usual get, put and close calls
 * without any message being read or written through it.
 */
package framework.remoting.client.jms.ibmmq;

import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQMsg2;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;

import java.util.Arrays;
import java.util.GregorianCalendar;

public class NoOperationMQQueue extends MQQueue
{
    /**
     * Formats "Invoke NoOperationMQQueue's method <method>" and, when params is non-null, appends
     * the arguments as a list. Because params is varargs, a call with no extra arguments passes an
     * empty array, so close() prints "param is []". A single null message is wrapped as one
     * element and prints "[null]".
     */
    protected void logMethodInvoke(String method, Object... params)
    {
        // Only reached when a caller passes an explicit null array, for example
        // logMethodInvoke(name, (Object[]) null).
        if (params == null)
            System.out.println(String.format("Invoke %s's method %s", NoOperationMQQueue.class.getSimpleName(),
                method));
        else
            System.out.println(String.format("Invoke %s's method %s, param is [%s]",
                NoOperationMQQueue.class.getSimpleName(), method, params == null ? null : Arrays.asList(params)));

    }

    /**
     * Closes nothing, so later get or put calls keep being accepted and isOpen() still reports
     * false.
     */
    @Override
    public synchronized void close() throws MQException
    {
        logMethodInvoke("close()");
    }

    /**
     * The message is logged but never filled, so after return the caller's MQMessage holds exactly
     * what it held before; the options and size limit are ignored.
     */
    public synchronized void get(MQMessage message, MQGetMessageOptions getMessageOptions, int maxMsgSize)
            throws MQException
    {
        logMethodInvoke("get(MQMessage arg0, MQGetMessageOptions arg1, int arg2)", message);
    }

    @Override
    public synchronized void get(MQMessage message, MQGetMessageOptions getMessageOptions) throws MQException
    {
        logMethodInvoke("get(MQMessage arg0, MQGetMessageOptions arg1)", message);
    }

    public synchronized void get(MQMessage message) throws MQException
    {
        logMethodInvoke("get(MQMessage arg0)", message);
    }

    public GregorianCalendar getCreationDateTime() throws MQException
    {
        logMethodInvoke("getCreationDateTime()");
        return null;
    }

    /**
     * Always 0, so a caller checking depth before a get sees an empty queue; the other integer
     * attribute getters below likewise return 0.
     */
    @Override
    public int getCurrentDepth() throws MQException
    {
        logMethodInvoke("getCurrentDepth()");
        return 0;
    }

    public int getDefinitionType() throws MQException
    {
        logMethodInvoke("getDefinitionType()");
        return 0;
    }

    public int getInhibitGet() throws MQException
    {
        logMethodInvoke("getInhibitGet()");
        return 0;
    }

    public int getInhibitPut() throws MQException
    {
        logMethodInvoke("getInhibitPut()");
        return 0;
    }

    public int getMaximumDepth() throws MQException
    {
        logMethodInvoke("getMaximumDepth()");
        return 0;
    }

    public int getMaximumMessageLength() throws MQException
    {
        logMethodInvoke("getMaximumMessageLength()");
        return 0;
    }

    public synchronized void getMsg2(MQMsg2 mqmsg2, MQGetMessageOptions getMessageOptions, int maxMsgSize)
            throws MQException
    {
        logMethodInvoke("getMsg2(MQMsg2 arg0, MQGetMessageOptions arg1, int arg2)", mqmsg2);
    }

    public synchronized void getMsg2(MQMsg2 mqmsg2, MQGetMessageOptions getMessageOptions) throws MQException
    {
        logMethodInvoke("getMsg2(MQMsg2 arg0, MQGetMessageOptions arg1)", mqmsg2);
    }

    public synchronized void getMsg2(MQMsg2 mqmsg2) throws MQException
    {
        logMethodInvoke("getMsg2(MQMsg2 arg0)", mqmsg2);
    }

    /**
     * Unlike the throwing getMsg2 variants, this passes no arguments to the logger, so its output
     * ends with "param is []", and it returns 0.
     */
    public synchronized int getMsg2NoExc(MQMsg2 mqmsg2, MQGetMessageOptions getMessageOptions, int maxMsgSize)
    {
        logMethodInvoke("getMsg2NoExc(MQMsg2 arg0, MQGetMessageOptions arg1, int arg2)");
        return 0;
    }

    public synchronized int getMsg2NoExc(MQMsg2 mqmsg2, MQGetMessageOptions getMessageOptions)
    {
        logMethodInvoke("getMsg2NoExc(MQMsg2 arg0, MQGetMessageOptions arg1)");
        return 0;
    }

    public int getOpenInputCount() throws MQException
    {
        logMethodInvoke("getOpenInputCount()");
        return 0;
    }

    public int getOpenOutputCount() throws MQException
    {
        logMethodInvoke("getOpenOutputCount()");
        return 0;
    }

    public int getQueueType() throws MQException
    {
        logMethodInvoke("getQueueType()");
        return 0;
    }

    public int getShareability() throws MQException
    {
        logMethodInvoke("getShareability()");
        return 0;
    }

    public int getTriggerControl() throws MQException
    {
        logMethodInvoke("getTriggerControl()");
        return 0;
    }

    public String getTriggerData() throws MQException
    {
        logMethodInvoke("getTriggerData()");
        return null;
    }

    public int getTriggerDepth() throws MQException
    {
        logMethodInvoke("getTriggerDepth()");
        return 0;
    }

    public int getTriggerMessagePriority() throws MQException
    {
        logMethodInvoke("getTriggerMessagePriority()");
        return 0;
    }

    public int getTriggerType() throws MQException
    {
        logMethodInvoke("getTriggerType()");
        return 0;
    }

    /**
     * Returns false without consulting anything; isOpen() below does the same at every point in
     * the object's life.
     */
    public boolean isNPMClassHigh()
    {
        logMethodInvoke("isNPMClassHigh()");
        return false;
    }

    /**
     * The message is neither sent nor altered and no exception is thrown, so the caller sees every
     * put succeed.
     */
    @Override
    public synchronized void put(MQMessage message, MQPutMessageOptions putMessageOptions) throws MQException
    {
        logMethodInvoke("put(MQMessage arg0, MQPutMessageOptions arg1)", message);
    }

    public synchronized void put(MQMessage message) throws MQException
    {
        logMethodInvoke("put(MQMessage arg0)", message);
    }

    public synchronized void putMsg2(MQMsg2 mqmsg2, MQPutMessageOptions putMessageOptions) throws MQException
    {
        logMethodInvoke("putMsg2(MQMsg2 arg0, MQPutMessageOptions arg1)", mqmsg2);
    }

    public synchronized void putMsg2(MQMsg2 mqmsg2) throws MQException
    {
        logMethodInvoke("putMsg2(MQMsg2 arg0)", mqmsg2);
    }

    /**
     * The setters log only the method name and drop the new value, so a later getInhibitGet()
     * still returns 0.
     */
    public void setInhibitGet(int inhibit) throws MQException
    {
        logMethodInvoke("setInhibitGet(int arg0)");
    }

    public void setInhibitPut(int inhibit) throws MQException
    {
        logMethodInvoke("setInhibitPut(int arg0)");
    }

    public void setTriggerControl(int trigger) throws MQException
    {
        logMethodInvoke("setTriggerControl(int arg0)");
    }

    public void setTriggerData(String data) throws MQException
    {
        logMethodInvoke("setTriggerData(String arg0)");
    }

    public void setTriggerDepth(int depth) throws MQException
    {
        logMethodInvoke("setTriggerDepth(int arg0)");
    }

    public void setTriggerMessagePriority(int priority) throws MQException
    {
        logMethodInvoke("setTriggerMessagePriority(int arg0)");
    }

    public void setTriggerType(int type) throws MQException
    {
        logMethodInvoke("setTriggerType(int arg0)");
    }

    public String getDescription() throws MQException
    {
        logMethodInvoke("getDescription()");
        return null;
    }

    /**
     * The selector and attribute arrays are never written, so after the call they hold whatever
     * the caller put in them.
     */
    public void inquire(int[] selectors, int[] intAttrs, byte[] charAttrs) throws MQException
    {
        logMethodInvoke("inquire(int[] arg0, int[] arg1, byte[] arg2)");
    }

    public boolean isOpen()
    {
        logMethodInvoke("isOpen()");
        return false;
    }

    /**
     * Synchronized like get and put, so it waits for any of those running on this object, yet it
     * applies none of the attributes.
     */
    public synchronized void set(int[] selectors, int[] intAttrs, byte[] charAttrs) throws MQException
    {
        logMethodInvoke("set(int[] arg0, int[] arg1, byte[] arg2)");

    }

}
