// Stand-in for the Webank cloud face verification SDK, a camera and a cloud check that come only
// from their maker. Login fails in the domain "WBFaceErrorDomainParams" when an InputData field is
// empty, else succeeds. The check passes when a run has set verifyPasses, and fails when none has.
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    /** The outcome of the next face check, put in place by a run. */
    public Boolean verifyPasses;

    /** The InputData of the last login. */
    public InputData inputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle extras, WbCloudFaceVeirfyLoginListner listener) {
        InputData data = inputData = (InputData) extras.getSerializable("inputData");
        for (String field : new String[]{data.faceId, data.agreementNo, data.clientIp, data.gps,
                data.openApiAppId, data.openApiAppVersion, data.openApiNonce, data.openApiUserId,
                data.openApiSign, data.keyLicence}) {
            if (TextUtils.isEmpty(field)) {
                listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000", "参数错误", "empty input"));
                return;
            }
        }
        listener.onLoginSuccess();
    }

    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        boolean passes = Boolean.TRUE.equals(verifyPasses);
        listener.onFinish(new WbFaceVerifyResult(passes, passes ? null
                : new WbFaceError("WBFaceErrorDomainCompareServer", "66660000", "比对失败", "no match")));
    }

    public static class InputData implements Serializable {
        public final String faceId, agreementNo, clientIp, gps, openApiAppId, openApiAppVersion,
                openApiNonce, openApiUserId, openApiSign, keyLicence;
        public final FaceVerifyStatus.Mode verifyMode;

        public InputData(String faceId, String agreementNo, String clientIp, String gps, String openApiAppId,
                         String openApiAppVersion, String openApiNonce, String openApiUserId,
                         String openApiSign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.clientIp = clientIp;
            this.gps = gps;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}
