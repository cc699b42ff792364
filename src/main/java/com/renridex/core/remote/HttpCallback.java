package com.renridex.core.remote;

public interface HttpCallback<T> {
    void onSuccess(T response);

    /**
     * errorCode is the HTTP status, or -1 when no answer came.
     */
    void onFailure(int errorCode);

    void onLoginInvalid(String msg);
}
