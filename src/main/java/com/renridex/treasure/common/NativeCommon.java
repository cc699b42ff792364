/*
 * Bridges JavaScript to native identity checks and to a wake-up payload as a React Native module.
 * Script starts face verification or ID-card OCR with a Callback, which is stored while the
 * request is handed to MainActivity. Results arrive as FaceIdEvent or OCREvent on EventBus, and
 * the subscribers forward them on the main thread to the stored callback. The module registers on
 * EventBus when built and unregisters when the catalyst instance is destroyed.
 */
package com.renridex.treasure.common;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.renridex.treasure.BHActivity;
import com.renridex.treasure.MainActivity;
import com.renridex.treasure.event.FaceIdEvent;
import com.renridex.treasure.event.OCREvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NativeCommon extends ReactContextBaseJavaModule {

    /**
     * The field is static so code outside this module can set it; getWakeUpPayload hands it to
     * script once and then clears it.
     */
    public static WritableMap payload;

    public NativeCommon(ReactApplicationContext reactContext) {
        super(reactContext);
        EventBus.getDefault().register(this);
    }

    @Override
    public String getName() {
        return "NativeCommon";
    }

    @ReactMethod
    public void getWakeUpPayload(Callback callback){
        try{
            if (payload != null) {
                // The callback fires at most once per stored payload and not at all when none is
                // waiting, so script cannot count on it being called.
                callback.invoke(payload);
                payload = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void clearWakeUpPayload(){
        payload = null;
    }

    private Callback faceIdCallback;

    @ReactMethod
    public void startFaceIdVerify(String parameters, Callback callback) {
        // Only the latest callback is kept, and a second call before a result replaces the first.
        // If the current activity is not a MainActivity nothing starts, but the callback stays
        // stored.
        faceIdCallback = callback;
        Activity activity = getCurrentActivity();
        if (activity instanceof MainActivity) ((MainActivity) activity).openCloudFaceService(parameters);
    }

    private Callback ocrCallback;

    @ReactMethod
    public void startIdCardOcr(String parameters, Callback callback) {
        ocrCallback = callback;
        Activity activity = getCurrentActivity();
        // Same pattern as face verification: the callback waits for an OCREvent, and nothing
        // starts outside MainActivity.
        if (activity instanceof MainActivity) ((MainActivity) activity).startOcrDemo(parameters);
    }

    @ReactMethod
    public void startBHActivity(){
        getCurrentActivity().startActivity(new Intent(getCurrentActivity(), BHActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOCRSuccess(OCREvent event) {
        // The latest startIdCardOcr callback receives the result and is not cleared here.
        if (ocrCallback != null) ocrCallback.invoke(event.result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceIdSuccess(FaceIdEvent event) {
        if (faceIdCallback != null) faceIdCallback.invoke(event.result);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Unregistering stops EventBus from holding and calling this module after React tears it
        // down.
        EventBus.getDefault().unregister(this);
    }
}
