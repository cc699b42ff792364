/*
 * Everything here runs in onCreate, before any activity is created, and lands in static fields
 * that other code reads; until onCreate has run they hold null. The React host is built once per
 * process and hands the bridge a single package.
 */
package com.renridex.treasure;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.renridex.social.SocialContext;
import com.renridex.treasure.wechatpay.WechatConstants;
import com.renridex.treasure.wxapi.WXEntryActivity;
import com.umeng.commonsdk.UMConfigure;

import java.util.Arrays;
import java.util.List;

/**
 * Hosts the React Native bridge with the app's package, keeps the install channel and the activity
 * in front, and sets up the social and analytics SDKs.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * 渠道号，取自manifest的UMENG_CHANNEL
     */
    public static String CHANNEL;

    /**
     * 当前最前面的activity
     */
    public static Activity topActivity;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // TreasurePackage is the only package, so every native module and view JavaScript
            // reaches comes from it.
            return Arrays.<ReactPackage>asList(new TreasurePackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Reads the channel from manifest meta-data; if the UMENG_CHANNEL entry is absent,
            // getString leaves CHANNEL null.
            CHANNEL = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // These go into SocialContext before any activity exists to start a share.
        SocialContext.ACT_SHARE_ENTRY = WXEntryActivity.class;
        SocialContext.WX_APPID = WechatConstants.APP_ID;
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on create as well as on resume, so an activity is tracked even before its
                // onResume runs.
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the tracked one: if A sits behind B
                // and A is destroyed, B stays in topActivity.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }
}
