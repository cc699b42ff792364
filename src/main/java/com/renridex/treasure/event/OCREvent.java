/*
 * Holds one result string, set when the object is built.
 */
package com.renridex.treasure.event;

/**
 * <p>Title: OCR回调Event</p>
 */
public class OCREvent {

    public String result;

    public OCREvent(String result) {
        this.result = result;
    }
}
