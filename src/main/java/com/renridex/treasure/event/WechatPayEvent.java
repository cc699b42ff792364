/*
 * Holds one integer result, set when the object is built.
 */
package com.renridex.treasure.event;

/**
 * <p>Title: 微信回调结果Event</p>
 */

public class WechatPayEvent {

    public int result;

    public WechatPayEvent(int result) {
        this.result = result;
    }
}
