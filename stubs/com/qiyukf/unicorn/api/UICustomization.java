// Stand-in for the Qiyu Unicorn chat SDK's look of the chat (the SDK is not served here).
package com.qiyukf.unicorn.api;

public class UICustomization {
    public int msgBackgroundColor, msgListViewDividerHeight, avatarShape;
    public String leftAvatar, rightAvatar;
    public int tipsTextColor, textMsgColorLeft, textMsgColorRight;
    public float tipsTextSize, textMsgSize, topTipBarTextSize;
    public int topTipBarBackgroundColor, topTipBarTextColor, titleBarStyle;
    public boolean titleCenter;
    public int buttonBackgroundColorList;
}
