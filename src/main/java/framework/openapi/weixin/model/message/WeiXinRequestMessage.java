/*
 * Serializable bean holding one message or event pushed by the WeiXin server. Text messages use
 * content, and event pushes use event and eventKey; fields that are never set stay null, or 0 for
 * createTime. A reply in WeiXinResponseMessage swaps the two user names: this fromUserName becomes
 * its toUserName, and this toUserName becomes its fromUserName.
 */
package framework.openapi.weixin.model.message;

import java.io.Serializable;

/**
 * 微信服务器推送的消息或事件
 */
public class WeiXinRequestMessage implements Serializable {

    private static final long serialVersionUID = -2466710368470214421L;

    /** 公众号 */
    private String toUserName;
    /** 发送者的openid */
    private String fromUserName;
    /** 消息创建时间(秒) */
    private long createTime;
    /** 消息类型, 如: text, event */
    private String msgType;
    /** 文本消息的内容 */
    private String content;
    /** 事件类型, 如: subscribe, CLICK */
    private String event;
    /** 事件的KEY值 */
    private String eventKey;
    /**
     * Held as a String, so the id is stored and compared as text, with no numeric range limit.
     */
    private String msgId;

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
