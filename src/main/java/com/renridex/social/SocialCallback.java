package com.renridex.social;

/**
 * error is SocialContext.ERROR_SUCCESS or an error code.
 */
public interface SocialCallback {
    void onCompleted(Object data, int error);
}
