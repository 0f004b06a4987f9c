/*
 * Calls the WeiXin web authorization endpoints over HTTP GET. getOAuth2AccessTokenByCode exchanges
 * a code and remembers the returned access token under its openid. getUserInfo later looks that
 * token up, so the two must be called in that order for the same openid. Every request goes
 * through get, which builds the query URL from baseUrl, parses the JSON reply, and turns a
 * non-zero errcode or an IOException into RemoteServiceException.
 */
package framework.openapi.weixin.helper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import framework.core.utils.HttpReader;
import framework.core.utils.HttpRequestUtils;
import framework.openapi.weixin.model.WeiXinUser;
import framework.remoting.RemoteServiceException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 微信网页授权(OAuth2)接口: 用code换取access token和openid, 再用它拉取用户信息.
 * 接口地址的前缀由{@link #setBaseUrl(String)}设定, 默认是微信的接口服务器.
 */
public class WeiXinAPI {

    /** 微信接口服务器 */
    public static final String DEFAULT_BASE_URL = "https://api.weixin.qq.com";

    /**
     * Unknown JSON fields are skipped, so extra fields in a reply do not break convertValue into
     * OAuth2AccessToken or WeiXinUser; the mapper is shared by all instances.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private String baseUrl = DEFAULT_BASE_URL;
    private String appId;
    private String appSecret;

    /** 每个openid最近换得的网页授权access token, 拉取用户信息时使用 */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();

    /**
     * 网页授权的access token
     */
    public static class OAuth2AccessToken {
        /**
         * Jackson fills these fields through the annotated names; the class offers no setters.
         */
        @JsonProperty("access_token")
        private String accessToken;
        @JsonProperty("expires_in")
        private int expiresIn;
        @JsonProperty("refresh_token")
        private String refreshToken;
        @JsonProperty("openid")
        private String openid;
        @JsonProperty("scope")
        private String scope;

        public String getAccessToken() {
            return accessToken;
        }

        public int getExpiresIn() {
            return expiresIn;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getOpenid() {
            return openid;
        }

        public String getScope() {
            return scope;
        }
    }

    /**
     * 用授权回调得到的code换取access token, code只能使用一次
     *
     * @throws RemoteServiceException 调用失败或微信返回错误码时
     */
    public OAuth2AccessToken getOAuth2AccessTokenByCode(String code) throws RemoteServiceException {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("appid", appId);
        params.put("secret", appSecret);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        JsonNode reply = get("/sns/oauth2/access_token", params);
        OAuth2AccessToken token = OBJECT_MAPPER.convertValue(reply, OAuth2AccessToken.class);
        // Stored so that getUserInfo can find this token by openid.
        accessTokens.put(token.getOpenid(), token.getAccessToken());
        return token;
    }

    /**
     * 拉取用户信息, 需要先用{@link #getOAuth2AccessTokenByCode(String)}得到该用户的access token
     *
     * @throws RemoteServiceException 没有该用户的access token、调用失败或微信返回错误码时
     */
    public WeiXinUser getUserInfo(String openid) throws RemoteServiceException {
        String accessToken = accessTokens.get(openid);
        if (accessToken == null) {
            throw new RemoteServiceException("No OAuth2 access token for openid [" + openid + "].");
        }
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("access_token", accessToken);
        params.put("openid", openid);
        params.put("lang", "zh_CN");
        return OBJECT_MAPPER.convertValue(get("/sns/userinfo", params), WeiXinUser.class);
    }

    /**
     * GET请求接口, 返回的JSON含有非0的errcode时抛出异常
     */
    protected JsonNode get(String path, Map<String, Object> params) throws RemoteServiceException {
        try {
            // The URL is baseUrl, then path, then ? and the encoded parameters in map order, for
            // example /sns/userinfo with access_token, openid and lang.
            String url = baseUrl + path + "?" + HttpRequestUtils.generateQueryString(params);
            JsonNode reply = OBJECT_MAPPER.readTree(new HttpReader(url, HttpReader.GET).read());
            // path returns a missing node when errcode is absent, and asInt(0) then gives 0, so
            // replies without errcode count as success; any other value throws with errcode and
            // errmsg.
            if (reply.path("errcode").asInt(0) != 0) {
                throw new RemoteServiceException(String.format("WeiXin %s error: errcode=%s, errmsg=%s", path, reply.get("errcode"),
                        reply.path("errmsg").asText()));
            }
            return reply;
        } catch (IOException e) {
            throw new RemoteServiceException(e);
        }
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
