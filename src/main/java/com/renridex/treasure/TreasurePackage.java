/*
 * Lists what the React bridge creates for JavaScript; MainApplication's host returns this package,
 * and the bridge calls each method when it builds its context.
 */
package com.renridex.treasure;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.renridex.treasure.common.CommonByAndroid;
import com.renridex.treasure.common.NativeCommon;
import com.renridex.treasure.umeng.UmengByAndroid;
import com.renridex.treasure.widgets.product.ProductDetailViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * The native modules and the view manager that JavaScript reaches.
 */
public class TreasurePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // AppTest expects these under the names NativeCommon, CommonByAndroid and
        // UMAnalyticsModule, in this order.
        return Arrays.<NativeModule>asList(new NativeCommon(reactContext),
                new CommonByAndroid(reactContext),
                new UmengByAndroid(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Registered under the name ProductDetailView, per AppTest.
        return Arrays.<ViewManager>asList(new ProductDetailViewManager());
    }
}
