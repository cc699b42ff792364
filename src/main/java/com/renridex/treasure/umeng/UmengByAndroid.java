/*
 * Exposes Umeng event counting to React Native JavaScript. onEvent records a bare event.
 * onEventParameter turns a JSON object string into string attributes and records the event with
 * them, falling back to the bare event when the string can't be parsed. Both methods send nothing
 * when no activity is current.
 */
package com.renridex.treasure.umeng;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengByAndroid extends ReactContextBaseJavaModule {
    public UmengByAndroid(ReactApplicationContext reactContext) {
        super(reactContext); //required by React Native
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name, not under the class name.
        return "UMAnalyticsModule";
    }

    /**
     * 无参数统计
     */
    @ReactMethod
    public void onEvent(String eventID) {
        if (getCurrentActivity() != null) {
            MobclickAgent.onEvent(getCurrentActivity().getApplicationContext(), eventID);
        }
    }

    /**
     * 带参数统计
     */
    @ReactMethod
    public void onEventParameter(String eventID, String parameter) {
        try {
            JSONObject jsonObject = new JSONObject(parameter);
            Iterator<String> jsonKeys = jsonObject.keys();
            Map<String, String> map = new HashMap<>();

            while (jsonKeys.hasNext()) {
                String key = jsonKeys.next();
                // String.valueOf turns numbers, booleans and nested values into text, e.g. {"n":3}
                // gives the pair n -> "3".
                String value = String.valueOf(jsonObject.get(key));
                map.put(key, value);
            }
            if (getCurrentActivity() != null) {
                MobclickAgent.onEvent(getCurrentActivity().getApplicationContext(), eventID, map);
            }

        } catch (JSONException e) {
            // Malformed JSON still counts the event, just without attributes.
            e.printStackTrace();
            if (getCurrentActivity() != null) {
                MobclickAgent.onEvent(getCurrentActivity().getApplicationContext(), eventID);
            }
        }

    }
}
