// Stand-in for the Webank face SDK's verification modes (the SDK comes only from its maker).
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        REFLECTION
    }
}
