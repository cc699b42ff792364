/*
 * Generic wrappers for server responses. RespInfo carries a status code, a message and a typed
 * payload, and each subclass fixes the payload type for one kind of call. UploadInfo describes an
 * uploaded file.
 */
package com.renridex.core.remote;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renridex.core.remote.module.Add2CartResp;
import com.renridex.core.remote.module.ProductDetail;

import java.util.List;

public class Messages {
    /*接口返回信息*/
    public static class RespInfo<D> {
        public int code;
        public String message;
        public D data;

        public long requestEndTime;
        public long requestStartTime;

        /**
         * A code of zero is the only success value; any other code counts as failure.
         */
        public boolean isSuccess() { return code == 0; }

        /**
         * If the message contains "error:", only the text after the last colon is kept, trimmed
         * and written back into message, so later calls see the shortened text; e.g. "x error:
         * code: 42" becomes "42". An empty or null message yields a generic retry prompt.
         */
        public String getErrorMessage() {
            String msg;
            if (!TextUtils.isEmpty(message)) {
                if (message.indexOf("error:") != -1) {
                    int startIndex = message.lastIndexOf(":");
                    message = message.substring(startIndex + 1, message.length()).trim();
                }
                msg = message;
            } else {
                msg = "请求失败，请稍后重试";
            }
            return msg;
        }
    }

    public static class OBJ_INFO extends RespInfo<Object> {}
    public static class STRING_INFO extends RespInfo<String> {}
    public static class PRODUCT_DETAIL_INFO extends RespInfo<ProductDetail> {}
    public static class ADD_2_CART_RESP extends RespInfo<List<Add2CartResp>> {}

    public static class UploadInfo {
        @SerializedName("strFileName")
        public String fileName;//文件名
        @SerializedName("strFilePath")
        public String filePath;//文件路径
        @SerializedName("strSourceFileName")
        public String sourceFileName;//源文件名

        /**
         * Joins path and name with no separator added, so filePath must already end with one.
         */
        public String getAbsolutePath() {
            return filePath + fileName;
        }
    }
}
