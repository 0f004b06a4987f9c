/*
 * Callback contract for incoming WeiXin messages, with one method per message kind: subscribe,
 * unsubscribe, text, menu click, menu view, and an unsupported fallback. Each takes the parsed
 * request message and returns a response message. The empty implementation returns null from every
 * one.
 */
package framework.openapi.weixin.listener;

import framework.openapi.weixin.model.message.WeiXinRequestMessage;
import framework.openapi.weixin.model.message.WeiXinResponseMessage;

public interface WeiXinListener
{
    WeiXinResponseMessage onSubscribe(WeiXinRequestMessage requestWeiXinMessage);
    
    WeiXinResponseMessage onUnsubscribe(WeiXinRequestMessage requestWeiXinMessage);
    
    WeiXinResponseMessage onReceiveTextMessage(WeiXinRequestMessage requestWeiXinMessage);
    
    WeiXinResponseMessage onReceiveMenuClickMessage(WeiXinRequestMessage requestWeiXinMessage);
    
    WeiXinResponseMessage onReceiveMenuViewMessage(WeiXinRequestMessage requestWeiXinMessage);
    
    WeiXinResponseMessage onReceiveUnsupportedMessage(WeiXinRequestMessage requestWeiXinMessage);
}
