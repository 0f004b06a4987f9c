/*
 * No-op WeiXin listener: every callback ignores its request and returns null. It can stand in
 * where no handling is wanted, or be extended to override only the callbacks a caller needs, since
 * the class is not final.
 */
package framework.openapi.weixin.listener.support;

import framework.openapi.weixin.listener.WeiXinListener;
import framework.openapi.weixin.model.message.WeiXinRequestMessage;
import framework.openapi.weixin.model.message.WeiXinResponseMessage;

public class EmptyWeiXinListener implements WeiXinListener
{
    /**
     * Shared instance. The class has no fields, so one object can serve every caller and thread.
     */
    public static final EmptyWeiXinListener INSTANCE = new EmptyWeiXinListener();
    
    // 用户关注时事件推送
    @Override
    public WeiXinResponseMessage onSubscribe(WeiXinRequestMessage requestWeiXinMessage)
    {
        return null;
    }
    
    // 用户取消关注事件推送
    @Override
    public WeiXinResponseMessage onUnsubscribe(WeiXinRequestMessage requestWeiXinMessage)
    {
        return null;
    }
    
    @Override
    public WeiXinResponseMessage onReceiveTextMessage(WeiXinRequestMessage requestWeiXinMessage)
    {
        return null;
    }
    
    @Override
    public WeiXinResponseMessage onReceiveUnsupportedMessage(WeiXinRequestMessage requestWeiXinMessage)
    {
        return null;
    }
    
    @Override
    public WeiXinResponseMessage onReceiveMenuClickMessage(WeiXinRequestMessage requestWeiXinMessage)
    {
        return null;
    }
    
    @Override
    public WeiXinResponseMessage onReceiveMenuViewMessage(WeiXinRequestMessage requestWeiXinMessage)
    {
        return null;
    }
}
