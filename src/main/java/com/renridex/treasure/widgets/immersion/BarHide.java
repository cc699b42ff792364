package com.renridex.treasure.widgets.immersion;

/**
 * 按bar 配置隐藏
 *
 */
public enum BarHide {//Flag
    /**
     * FLAG_HIDE_BAR combines the two single-bar hide values above it.
     */
    FLAG_HIDE_STATUS_BAR,         // 隐藏 状态栏
    FLAG_HIDE_NAVIGATION_BAR,     // 隐藏 导航栏
    FLAG_HIDE_BAR,                //隐藏 状态栏 和 导航栏
    FLAG_SHOW_BAR;             // 显示 状态栏/导航栏
}
