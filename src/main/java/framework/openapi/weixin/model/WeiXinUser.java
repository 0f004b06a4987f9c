/*
 * Serializable bean for a WeiXin user profile, filled by WeiXinAPI.getUserInfo from the JSON reply
 * through Jackson, which matches JSON keys to these property names. Because that mapper ignores
 * unknown keys, renaming a field or setter would leave it silently null instead of failing.
 */
package framework.openapi.weixin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 微信用户: 网页授权后拉取的用户信息(保存在session中)
 */
public class WeiXinUser implements Serializable {

    private static final long serialVersionUID = 4467829012341187652L;

    private String openid;
    private String nickname;
    /** 性别: 1男, 2女, 0未知 */
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    /**
     * Stays null when the reply has no privilege array.
     */
    private List<String> privilege;
    /**
     * Null unless the reply carries a unionid.
     */
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public List<String> getPrivilege() {
        return privilege;
    }

    public void setPrivilege(List<String> privilege) {
        this.privilege = privilege;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    @Override
    public String toString() {
        // Prints only openid and nickname, keeping the rest of the profile out of log text.
        return "WeiXinUser[openid=" + openid + ", nickname=" + nickname + "]";
    }
}
