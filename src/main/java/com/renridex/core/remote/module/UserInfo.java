/*
 * The viewing user's id, avatar, nickname, phone and role.
 */
package com.renridex.core.remote.module;

public class UserInfo {
    public long id;
    public String icon;
    public String nickname;
    public String mobile;
    public int userRoleId;//大于1为金牌会员
}
