/*
 * Bridges a native product-detail view into React Native and relays native actions back to
 * JavaScript. createViewInstance builds each view and keeps its context, React applies the
 * jsonData and cartNum props, and the "add" and "buy" commands open picker dialogs on the view.
 * The manager subscribes to EventBus while at least one of its views is alive, and each handler
 * turns a product event into a named device event on the most recent view's context. A view must
 * have been created before any event is handled, because every handler emits through the stored
 * context.
 */
package com.renridex.treasure.widgets.product;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.renridex.core.remote.module.ProductDetail;
import com.renridex.treasure.widgets.product.event.ChangeProductEvent;
import com.renridex.treasure.widgets.product.event.GotoOpenGoldPageEvent;
import com.renridex.treasure.widgets.product.event.OnlineServiceEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailAdd2CartEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailBackEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailBuyEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailCartEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailPickEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailSelectEvent;
import com.renridex.treasure.widgets.product.event.ProductDetailShareEvent;
import com.renridex.utils.JsonUtils;

import java.util.Map;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductDetailViewManager extends SimpleViewManager<ProductDetailView> {
    /**
     * Command ids. getCommandsMap exposes them to JavaScript as "add" and "buy", and
     * receiveCommand switches on them.
     */
    public static final int SHOW_ADD_PICKER_DIALOG = 1;
    public static final int SHOW_BUY_PICKER_DIALOG = 2;

    /**
     * Holds only the most recently created view; each creation overwrites it, and the prop setters
     * and commands use the view React passes in instead.
     */
    private ProductDetailView productDetailView;
    /**
     * Context of the most recently created view; every subscriber below emits through it, so
     * events reach only that context's JavaScript.
     */
    private ReactContext reactContext;
    /**
     * Count of live views, which decides the EventBus registration; for example, creating two
     * views gives 2, dropping one leaves 1 and stays registered, and dropping the second reaches 0
     * and unregisters.
     */
    private int viewCount;

    @Override
    public String getName() {
        return "ProductDetailView";
    }

    @Override
    protected ProductDetailView createViewInstance(ThemedReactContext reactContext) {
        // EventBus throws if the same subscriber registers twice, so only the first live view
        // registers the manager.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.reactContext = reactContext;
        viewCount++;
        // The view gets both the themed context and whatever activity that context reports as
        // current at creation time.
        productDetailView = new ProductDetailView(reactContext, reactContext.getCurrentActivity());
        return productDetailView;
    }

    @Override
    public void onDropViewInstance(ProductDetailView view) {
        super.onDropViewInstance(view);
        // The manager stays registered while any view it created is left.
        if (--viewCount == 0) {
            EventBus.getDefault().unregister(this);
        }
    }

    @ReactProp(name = "jsonData")
    public void setJsonData(ProductDetailView productDetailView, String jsonData) {
        // Parses the JavaScript string into a ProductDetail and hands it to the view React
        // targets, not to the stored field.
        ProductDetail productDetail = JsonUtils.fromJson(jsonData, ProductDetail.class);
        productDetailView.setProductDetail(productDetail);
    }

    @ReactProp(name = "cartNum")
    public void setCartNum(ProductDetailView productDetailView, int cartNum) {
        productDetailView.setCartNum(cartNum);
    }

    @Override
    public void receiveCommand(ProductDetailView productDetailView, int commandId, @Nullable ReadableArray args) {
        // Ids other than the two constants match no case and do nothing beyond the superclass
        // call.
        super.receiveCommand(productDetailView, commandId, args);
        switch (commandId) {
            case SHOW_ADD_PICKER_DIALOG: {
                try {
                    // Any exception while showing the dialog is printed and swallowed, so it does
                    // not propagate out of the command dispatch.
                    productDetailView.showAddPickerDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case SHOW_BUY_PICKER_DIALOG: {
                try {
                    productDetailView.showBuyPickerDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // The keys are the names JavaScript uses to dispatch commands; the values must match the
        // cases in receiveCommand.
        return MapBuilder.of("add", SHOW_ADD_PICKER_DIALOG, "buy", SHOW_BUY_PICKER_DIALOG);
    }

    /**
     * ThreadMode.MAIN delivers on the Android main thread whatever thread posted the event; this
     * and the other fieldless events emit an empty map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goBack(ProductDetailBackEvent event) {
        WritableMap params = new WritableNativeMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("product_detail_back", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotoShare(ProductDetailShareEvent event) {
        WritableMap params = new WritableNativeMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("product_detail_share", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotoCart(ProductDetailCartEvent event) {
        WritableMap params = new WritableNativeMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("product_detail_cart", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectProduct(ProductDetailSelectEvent event) {
        WritableMap params = new WritableNativeMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("product_detail_select", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addProduct2Cart(ProductDetailAdd2CartEvent event) {
        WritableMap params = new WritableNativeMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("product_detail_add_2_cart", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyProduct(ProductDetailBuyEvent event) {
        WritableMap params = new WritableNativeMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("product_detail_buy", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeProduct(ChangeProductEvent event) {
        WritableMap params = new WritableNativeMap();
        // The only payload is the product id, passed through as is.
        params.putString("productId", event.productId);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("product_detail_change_page", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pickProduct(ProductDetailPickEvent event) {
        WritableMap params = new WritableNativeMap();
        // Copies all five fields of the pick event under keys with the same names.
        params.putInt("type", event.type);
        params.putInt("count", event.count);
        params.putString("productId", event.productId);
        params.putString("skuId", event.skuId);
        params.putString("name", event.name);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("product_detail_pick", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onlineService(OnlineServiceEvent event) {
        WritableMap params = new WritableNativeMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("goto_online_service", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotoOpenGoldPage(GotoOpenGoldPageEvent event){
        WritableMap params = new WritableNativeMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("goto_open_gold_page", params);
    }
}
