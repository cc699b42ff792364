package com.renridex.treasure.widgets.immersion;

/**
 * 软键盘状态的监听
 */
public interface OnKeyboardListener {
    /**
     * 状态变化的监听
     * @param isPopup true:软键盘弹出 false:软键盘关闭
     * @param keyboardHeight 软键盘高度
     */
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
