/*
 * What a social login returns: token, expiry, openid, nickname, avatar.
 */
package com.renridex.social.bean;

public class SLoginInfo {
    public String access_token;
    public long expires_in;//过期的绝对时间(毫秒)
    public String openid;
    public String nickname;
    public String avatar;
}
