/*
 * Runs a single ID-card or bank-card OCR scan in its own screen. onCreate reads the signed request
 * fields from the "parameters" intent extra into fields and picks the scan mode, then shows a
 * spinner and logs in to the OCR SDK. Once login succeeds the capture screen starts, and a
 * recognised card is posted as an OCREvent before this activity finishes. A failed login shows a
 * toast and a failed scan is only logged, so in both cases the activity stays open and no event is
 * sent.
 */
package com.renridex.treasure;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.renridex.treasure.event.OCREvent;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.normal.tools.WLogger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OCRActivity extends AppCompatActivity {

    private static final String TAG = OCRActivity.class.getSimpleName();
    private String orderNo;
    private String appId;
    private String openApiAppVersion;
    private String nonce;
    private String userId;
    private String sign;
    private String ip;
    /**
     * Created in initProgress, and it must exist before startOcrDemo calls show().
     */
    private ProgressDialog progressDlg;
    private String cardType;
    /**
     * Chosen in onCreate; it stays null if parsing throws before the cardType check.
     */
    private WbCloudOcrSDK.WBOCRTYPEMODE type;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);
        Intent intent = getIntent();
        // The extra must hold a JSON object containing every key read below; a missing key throws,
        // the exception is printed, and startOcrDemo still runs with whatever fields were set
        // before the throw.
        String parameters=intent.getStringExtra("parameters");
        try {
            JSONObject json = new JSONObject(parameters);
            orderNo = json.getString("order");
            appId = json.getString("webankAppId");
            openApiAppVersion = json.getString("version");
            nonce = json.getString("nonce");
            userId = json.getString("userId");
            sign = json.getString("sign");
            ip = json.getString("ip");
            cardType = json.getString("cardType");

            // "front" and "back" pick an ID-card side, and any other value scans a bank card; for
            // example "Front" with a capital F does not equal "front" and so gives bank-card mode.
            if(TextUtils.equals(cardType, "front")){
                type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide;
            }else if(TextUtils.equals(cardType, "back")){
                type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide;
            }else{ //银行卡
                type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: initViews creates the dialog that startOcrDemo shows.
        initViews();
        startOcrDemo();
    }

    private void initViews(){
        initProgress();
    }

    private void initProgress() {
        // Dismisses any earlier dialog before replacing it, so two spinners are never left on
        // screen.
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            progressDlg = new ProgressDialog(this);
        } else { // lower android api
            progressDlg = new ProgressDialog(this);
            // Applied only below API 14; both branches otherwise build the same dialog.
            progressDlg.setInverseBackgroundForced(true);
        }
        progressDlg.setMessage("加载中...");
        progressDlg.setIndeterminate(true);
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.setCancelable(true);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // This later call overrides setCancelable(true) above, so the Back key cannot dismiss the
        // spinner while login runs.
        progressDlg.setCancelable(false);
    }

    public void startOcrDemo() {

        final Bundle extras = new Bundle();
        // Unlike MainActivity, this class makes no location lookup; the literal string is passed
        // as is.
        final WbCloudOcrSDK.InputData inputData = new WbCloudOcrSDK.InputData(orderNo, appId, openApiAppVersion, nonce, userId, sign, ip,"lgt=xxx,xxx;lat=xxx.xxx");
        extras.putSerializable("inputData", inputData);

        // sdk页面定制化，对焦页
        extras.putString("title_bar_color",  "#ffffff");
        extras.putString("title_bar_content",  "身份证识别");
        extras.putString("water_mask_text",  "仅供本次业务使用");
        // Shorter than the 30000 that MainActivity passes for the same key.
        extras.putLong("scan_time",  20000);   //多长时间识别不成功正式退出
        extras.putString("ocr_flag", "1");

        // The spinner is dismissed in both login callbacks, so it stays up only while login is
        // pending.
        progressDlg.show();
        WbCloudOcrSDK.getInstance().init(this, extras, new WbCloudOcrSDK.OcrLoginListener() {
            @Override
            public void onLoginSuccess() {
                if (progressDlg != null) {
                    progressDlg.dismiss();
                }
                // 登录接口回调成功，才能够打开ocrSDK的拍摄界面
                WbCloudOcrSDK.getInstance().startActivityForOcr(OCRActivity.this, new WbCloudOcrSDK.IDCardScanResultListener() {
                    @Override
                    public void onFinish(String code, String reason) {
                        // Only code "0" counts as success; other codes are logged and the screen
                        // stays open.
                        if ("0".equals(code)) {
                            WLogger.d(TAG, "识别成功");
                            EXIDCardResult exidCardResult = WbCloudOcrSDK.getInstance().getResultReturn();
                            StringBuilder result = new StringBuilder();
                            // Subscribers receive label:value pairs joined back to back inside
                            // braces; for example name A and sex B begin the string as
                            // "{name:Asex:B".
                            result.append("{");
                            result.append("name:").append(exidCardResult.name);
                            result.append("sex:").append(exidCardResult.sex);
                            result.append("nation:").append(exidCardResult.nation);
                            result.append("birth:").append(exidCardResult.birth);
                            result.append("address:").append(exidCardResult.address);
                            result.append("cardNum:").append(exidCardResult.cardNum);
                            result.append("office:").append(exidCardResult.office);
                            result.append("validDate:").append(exidCardResult.validDate);
                            result.append("frontFullImageSrc:").append(exidCardResult.frontFullImageSrc);
                            result.append("}");

                            EventBus.getDefault().post(new OCREvent(result.toString()));
                            // Finishes only after posting, so the screen closes only once a result
                            // has been sent.
                            OCRActivity.this.finish();
                        } else {
                            WLogger.d(TAG, "识别失败");
                        }
                    }
                }, type);
            }

            @Override
            public void onLoginFailed(String code, String reason) {
                if (progressDlg != null) {
                    progressDlg.dismiss();
                }
                // 登录接口回调失败
                if (code.equals("-20000")) {
                    Toast.makeText(OCRActivity.this, "传入参数有误！" + reason, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OCRActivity.this, "登录OCR sdk失败！errorCode= " + code + " ;errorMsg=" + reason, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
