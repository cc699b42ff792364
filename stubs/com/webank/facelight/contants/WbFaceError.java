// Stand-in for the Webank face SDK's error (the SDK comes only from its maker).
package com.webank.facelight.contants;

public class WbFaceError {
    private final String domain, code, desc, reason;

    public WbFaceError(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getDomain() {
        return domain;
    }

    public String getDesc() {
        return desc;
    }

    public String getReason() {
        return reason;
    }
}
