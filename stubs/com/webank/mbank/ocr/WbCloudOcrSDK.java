// Stand-in for the Webank cloud OCR SDK, a camera and a cloud check that come only from their
// maker. Login fails with "-20000" when an InputData field is empty, else succeeds. A scan answers
// with the card a run has put in place for its mode (idCardResult or bankCardResult), and fails
// when none is.
package com.webank.mbank.ocr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;

import java.io.Serializable;

public class WbCloudOcrSDK {
    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();

    /** The cards the next scans read, put in place by a run. */
    public EXIDCardResult idCardResult;
    public EXBankCardResult bankCardResult;
    private EXIDCardResult resultReturn;
    private EXBankCardResult bankCardReturn;

    /** The InputData of the last login. */
    public InputData inputData;

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Bundle extras, OcrLoginListener listener) {
        InputData data = inputData = (InputData) extras.getSerializable("inputData");
        for (String field : new String[]{data.orderNo, data.openApiAppId, data.openApiAppVersion,
                data.openApiNonce, data.openApiUserId, data.openApiSign, data.clientIp, data.gps}) {
            if (TextUtils.isEmpty(field)) {
                listener.onLoginFailed("-20000", "empty input");
                return;
            }
        }
        listener.onLoginSuccess();
    }

    public void startActivityForOcr(Context context, IDCardScanResultListener listener, WBOCRTYPEMODE type) {
        boolean bank = type == WBOCRTYPEMODE.WBOCRSDKTypeBankSide;
        resultReturn = bank ? null : idCardResult;
        bankCardReturn = bank ? bankCardResult : null;
        if (resultReturn != null || bankCardReturn != null) {
            listener.onFinish("0", "success");
        } else {
            listener.onFinish("-1", "no card recognised");
        }
    }

    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }

    public EXBankCardResult getBankCardResult() {
        return bankCardReturn;
    }

    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeNormal, WBOCRSDKTypeFrontSide, WBOCRSDKTypeBackSide, WBOCRSDKTypeBankSide
    }

    public static class InputData implements Serializable {
        public final String orderNo, openApiAppId, openApiAppVersion, openApiNonce, openApiUserId,
                openApiSign, clientIp, gps;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign, String clientIp, String gps) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.clientIp = clientIp;
            this.gps = gps;
        }
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String errorCode, String errorMsg);
    }
}
