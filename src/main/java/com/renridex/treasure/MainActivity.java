/*
 * Hosts the React Native root component and bridges native services to it. Each launching or
 * re-delivered intent goes through parseIntent: a customer-service notification opens the service
 * chat, otherwise a deep-link URI's path and query parameters become a map that is stored in
 * NativeCommon.payload and emitted to JavaScript as wakeUpAPPAction. startOcrDemo and
 * openCloudFaceService take a JSON string of signed request fields, log in to the OCR or
 * face-verify SDK, start its capture screen once login succeeds, and post the outcome on the
 * default EventBus as an OCREvent or FaceIdEvent. The location field, written by the GPS listener
 * that startOcrDemo registers, is read by both SDK requests.
 */
package com.renridex.treasure;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.renridex.treasure.common.GPSUtils;
import com.renridex.treasure.common.NativeCommon;
import com.renridex.treasure.event.FaceIdEvent;
import com.renridex.treasure.event.OCREvent;
import com.renridex.treasure.utils.ToastUtils;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;

import java.net.URLDecoder;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MainActivity extends ReactActivity {
    /**
     * Log tag, resolved to the simple class name "MainActivity".
     */
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Last fix delivered by the GPSUtils listener registered in startOcrDemo; it stays null until
     * a fix arrives, and while null both SDK requests send the placeholder location text instead
     * of "lat - lng".
     */
    private Location location;

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // Must match the name the JavaScript side registers its root component under, otherwise
        // the root view has nothing to render.
        return "IronMan";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handles the intent that launched the activity; intents delivered later to the running
        // instance come in through onNewIntent instead.
        parseIntent(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the matching call in onPause so the analytics agent sees both the
        // start and the end of each visible period.
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 仅在单任务模式下可接收新请求
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is not updated by onNewIntent, so the new intent is handed to parseIntent
        // directly; without this a notification or deep link tapped while the activity is alive
        // would be ignored.
        parseIntent(intent);
    }

    /**
     * Routes an incoming intent. The notification extra takes priority over any data URI; without
     * the extra, only an intent carrying a data URI with a usable path produces the
     * wakeUpAPPAction event.
     */
    private void parseIntent(Intent intent) {
        // Only the presence of the extra decides this branch; its value is never read.
        if (intent != null && intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            String sessionTitle = "在线客服";
            ConsultSource source = new ConsultSource("bjdyycswzxyxgs", sessionTitle, "information");
            Unicorn.openServiceActivity(this, sessionTitle, source);
            // Swaps the stored intent for an empty one, so later getIntent() calls on this
            // instance no longer see the notification extra.
            setIntent(new Intent());
        } else {
            // An intent without data does nothing here.
            Uri uri = intent.getData();
            if (uri != null) {
                WritableMap params = new WritableNativeMap();
                String path = uri.getPath();
                Set<String> nameSet = uri.getQueryParameterNames();
                String value = "";
                for (String name : nameSet) {
                    // getQueryParameter already decodes once and URLDecoder decodes again, so
                    // "?id=a%2520b" yields "a b" and "+" becomes a space. A value that the second
                    // decode can't read, such as "100%" from "100%25", stays as decoded once. A
                    // repeated name keeps only its first value.
                    value = uri.getQueryParameter(name);
                    try {
                        // The one-argument decode uses the platform default charset.
                        value = URLDecoder.decode(value);
                    } catch (IllegalArgumentException e) {
                    }
                    // Each query parameter becomes a string entry keyed by its own name, so a
                    // query parameter literally called "path" is overwritten by the entry put
                    // below.
                    params.putString(name, value);
                }
                if (path.length() >= 2) {
                    params.putString("path", path.substring(1, path.length()));
                    // Stored as well as emitted because during onCreate the React context may not
                    // exist yet; in that case sendEvent drops the event and this field keeps the
                    // only copy.
                    NativeCommon.payload = params;
                    sendEvent(getReactInstanceManager().getCurrentReactContext(), "wakeUpAPPAction", params);
                }
            }
        }
    }

    /**
     * Emits a named event with its map to JavaScript listeners of the device event emitter. A null
     * context is only logged, and the event is lost rather than queued.
     */
    private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        if (reactContext == null) {
            Log.i(TAG, "reactContext == null");
            return;
        }

        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Starts an ID-card or bank-card scan from a JSON string. Every key read below must be
     * present, or getString throws, the exception is printed and no scan starts, leaving callers
     * with no event.
     */
    public void startOcrDemo(String parameters) {
        WbCloudOcrSDK.WBOCRTYPEMODE type;
        // 获取位置
        GPSUtils.getInstance(this).getLngAndLat(new GPSUtils.OnLocationResultListener() {
            @Override
            public void onLocationResult(Location location1) {
                location = location1;
            }

            @Override
            public void OnLocationChange(Location location1) {
                location = location1;
            }
        });

        try {
            JSONObject json = new JSONObject(parameters);
            String orderNo = json.getString("order");
            String appId = json.getString("webankAppId");
            String openApiAppVersion = json.getString("version");
            String nonce = json.getString("nonce");
            String userId = json.getString("userId");
            String sign = json.getString("sign");
            String ip = json.getString("ip");
            String cardType = json.getString("cardType");
            // Only the exact value "idcard" selects ID-card mode; any other value, including a
            // different case such as "IDCard", scans a bank card.
            if (TextUtils.equals(cardType, "idcard")) {
                type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal;
            } else { //银行卡
                type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide;
            }
            Bundle extras = new Bundle();
            // Location goes out as latitude, " - ", longitude, for example "39.9 - 116.4", or as
            // the placeholder text when no fix has arrived.
            final WbCloudOcrSDK.InputData inputData = new WbCloudOcrSDK.InputData(orderNo, appId, openApiAppVersion, nonce, userId, sign, ip, location != null ? location.getLatitude() + " - " + location.getLongitude() : "未知位置");
            extras.putSerializable("inputData", inputData);
            extras.putString("title_bar_color", "#ffffff");
            extras.putString("title_bar_content",  "身份证识别");
            extras.putString("water_mask_text",  "仅供本次业务使用");
            extras.putLong("scan_time",  30000);   //多长时间识别不成功正式退出
            extras.putString("ocr_flag", "");

            // Effectively final copy so the anonymous listeners below can read the mode chosen
            // above.
            final WbCloudOcrSDK.WBOCRTYPEMODE finalType = type;
            // init logs in asynchronously and capture is started only from onLoginSuccess, so a
            // failed login shows a toast and posts no OCREvent.
            WbCloudOcrSDK.getInstance().init(this, extras, new WbCloudOcrSDK.OcrLoginListener() {
                @Override
                public void onLoginSuccess() {
                    // 登录接口回调成功，才能够打开ocrSDK的拍摄界面
                    WbCloudOcrSDK.getInstance()
                            .startActivityForOcr(MainActivity.this, new WbCloudOcrSDK.IDCardScanResultListener() {
                                @Override
                                public void onFinish(String code, String reason) {
                                    // Only code "0" counts as success; any other code shows a
                                    // retry toast and posts nothing, so a subscriber waiting for
                                    // an OCREvent receives none.
                                    if ("0".equals(code)) {
                                        // 您可在这个地方获取您所需要的结果
                                        StringBuilder result = new StringBuilder();
                                        // Builds JSON text by hand with every value wrapped in
                                        // quotes, reading the SDK's stored result that matches the
                                        // mode that was scanned.
                                        result.append("{");
                                        if(finalType == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal) {
                                            EXIDCardResult exidCardResult = WbCloudOcrSDK.getInstance().getResultReturn();
                                            result.append("\"name\":\"").append(exidCardResult.name).append("\",");   // 姓名
                                            result.append("\"sex\":\"").append(exidCardResult.sex).append("\",");    // 性别
                                            result.append("\"nation\":\"").append(exidCardResult.nation).append("\","); // 民族
                                            result.append("\"birth\":\"").append(exidCardResult.birth).append("\","); // 生日
                                            result.append("\"address\":\"").append(exidCardResult.address).append("\","); // 家庭住址
                                            result.append("\"cardNum\":\"").append(exidCardResult.cardNum).append("\","); // 身份证号
                                            result.append("\"frontFullImageSrc\":\"").append(exidCardResult.frontFullImageSrc).append("\","); // 鉴权所需的照片
                                            result.append("\"office\":\"").append(exidCardResult.office).append("\","); //签发机关
                                            result.append("\"validDate\":\"").append(exidCardResult.validDate).append("\",");//有效期限
                                            // The last field has no trailing comma so that the
                                            // closing brace ends the object correctly; the
                                            // bank-card branch follows the same rule.
                                            result.append("\"backFullImageSrc\":\"").append(exidCardResult.backFullImageSrc).append("\""); // 鉴权所需的照片
                                        }else{ //银行卡
                                            EXBankCardResult exBankCardResult = WbCloudOcrSDK.getInstance().getBankCardResult();
                                            result.append("\"ocrId\":\"").append(exBankCardResult.ocrId).append("\",");
                                            result.append("\"bankcardNo\":\"").append(exBankCardResult.bankcardNo).append("\",");
                                            result.append("\"bankcardValidDate\":\"").append(exBankCardResult.bankcardValidDate).append("\",");
                                            result.append("\"orderNo\":\"").append(exBankCardResult.orderNo).append("\"");
                                        }
                                        result.append("}");
                                        // The finished string reaches EventBus subscribers; this
                                        // class does not register as one.
                                        EventBus.getDefault().post(new OCREvent(result.toString()));
                                    } else {
                                        ToastUtils.showWarnToast(MainActivity.this, "识别失败，请点击重试！", 0);
                                    }
                                }
                            }, finalType);
                }

                @Override
                public void onLoginFailed(String code, String reason) {
                    // 登录接口回调失败
                    if (code.equals("-20000")) {
                        ToastUtils.showWarnToast(MainActivity.this, "传入参数有误！" + reason, 0);
                    } else {
                        ToastUtils.showWarnToast(MainActivity.this, "登录OCR sdk失败！errorCode= " + code + " ;errorMsg=" + reason, 0);
                    }
                }
            });
        } catch (Exception e) {
            // Parse or setup failures are only printed here, and no event is posted.
            e.printStackTrace();
        }
    }



    /**
     * 打开刷脸服务进行人脸识别
     */
    public void openCloudFaceService(String parameters) {
        // Reports the outcome as a FaceIdEvent carrying "1" on success and "0" on each failure
        // path shown: a thrown exception, a failed login, a null result or an unsuccessful result.
        try {
            JSONObject json = new JSONObject(parameters);
            String ip = json.getString("ip");
            // The key is read exactly as "licene"; its value is passed as the last InputData
            // argument.
            String licene = json.getString("licene");
            String nonce = json.getString("nonce");
            String order = json.getString("order");
            String sign = json.getString("sign");
            String userId = json.getString("userId");
            String openApiAppVersion = json.getString("version");
            String openApiAppId = json.getString("webankAppId");
            //用户在各自的后台获取faceId,然后传入到sdk中
            String faceId = json.getString("faceId");
            // location is not refreshed here; it holds whatever the GPS listener from startOcrDemo
            // last stored, and while it is null the placeholder text is sent.
            Bundle extras = new Bundle();
            /*
             * @param faceId 用户的唯一标识
             * @param order 标识订单的唯一标识
             * @param ip
             * @param location 用户的地理位置
             * @param openApiAppId 商户APP ID
             * @param openApiAppVersion 版本号
             * @param openApiNonce 随机数
             * @param openApiUserId 商户用户ID
             * @param openApiSign 签名
             * @param mode  当前比对模式
             * @param openApiAppKey 后台校验需要
             */
            final WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(faceId, order, ip, location != null ? location.getLatitude() + " - " + location.getLongitude() : "未知位置", openApiAppId, openApiAppVersion, nonce, userId, sign, FaceVerifyStatus.Mode.REFLECTION, licene);
            extras.putSerializable("inputData", inputData);
            // 是否在业务结束的时候显示结果页面
            extras.putBoolean("showSuccessPage", true);
            extras.putBoolean("showFailPage", true);
            // 自定义主题色
            extras.putString("colorMode", "white");

            // 是否开启视频上传
            extras.putBoolean("videoUpload", true);
            //是否开启视频校验
            extras.putBoolean("videoCheck", false);
            //是否开启眨眼检测
            extras.putBoolean("enableCloseEyes", false);
            extras.putString("compareType", "idCard");   //设置为默认的比较类型
            // The capture screen opens only after a successful login, and each callback below
            // posts exactly one FaceIdEvent.
            WbCloudFaceVerifySdk.getInstance().initSdk(this, extras, new WbCloudFaceVeirfyLoginListner() {
                @Override
                public void onLoginSuccess() {
                    // 登录接口回调成功，才能够打开人脸SDK的拍摄界面
                    WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(MainActivity.this, new WbCloudFaceVeirfyResultListener() {
                        @Override
                        public void onFinish(WbFaceVerifyResult wbFaceVerifyResult) {
                            // A null result is handled the same way as a failed verification.
                            if (wbFaceVerifyResult != null) {
                                if (wbFaceVerifyResult.isSuccess()) {
                                    EventBus.getDefault().post(new FaceIdEvent("1"));
                                } else {
                                    EventBus.getDefault().post(new FaceIdEvent("0"));
                                    wbFaceVerifyResult.getError();
                                }
                            } else {
                                EventBus.getDefault().post(new FaceIdEvent("0"));
                            }
                        }
                    });
                }

                @Override
                public void onLoginFailed(WbFaceError error) {
                    // 登录失败，callback 返回错误
                    EventBus.getDefault().post(new FaceIdEvent("0"));
                    if (error != null) {
                        // The domain "WBFaceErrorDomainParams" selects the parameter-error message
                        // with its reason; any other domain shows the error description.
                        if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                            // 传入参数有误
                            ToastUtils.showWarnToast(MainActivity.this, "传入参数有误！" + error.getReason(), 0);
                        } else {
                            ToastUtils.showWarnToast(MainActivity.this, "登录刷脸sdk失败！" + error.getDesc(), 0);
                        }
                    } else {
                        ToastUtils.showWarnToast(MainActivity.this, "启动刷脸失败，请稍后再试！", 0);
                    }
                }
            });
        }catch(Exception ex){
            // A missing JSON key or any other setup exception ends up here, and "0" is still
            // posted so a waiting subscriber gets an answer.
            EventBus.getDefault().post(new FaceIdEvent("0"));
            ex.printStackTrace();
        }
    }
}
