/*
 * Holds one result string, set when the object is built.
 */
package com.renridex.treasure.event;

/**
 * <p>Title: FaceId回调Event</p>
 */

public class FaceIdEvent {
    public String result;

    public FaceIdEvent(String result) {
        this.result = result;
    }
}
