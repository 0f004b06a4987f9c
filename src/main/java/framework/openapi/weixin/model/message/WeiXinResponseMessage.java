/*
 * Serializable bean for a reply to a WeiXin user. It carries a text body in content, and its
 * toUserName and fromUserName are swapped relative to the WeiXinRequestMessage being answered.
 */
package framework.openapi.weixin.model.message;

import java.io.Serializable;

/**
 * 回复给微信用户的消息
 */
public class WeiXinResponseMessage implements Serializable {

    private static final long serialVersionUID = 8165307471926351880L;

    /** 接收者的openid */
    private String toUserName;
    /** 公众号 */
    private String fromUserName;
    /** 消息创建时间(秒) */
    private long createTime;
    /** 消息类型, 如: text */
    private String msgType;
    /** 文本消息的内容 */
    private String content;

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

    /**
     * Takes seconds, not milliseconds: a millisecond clock reading of 5000 is set as 5.
     */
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
}
