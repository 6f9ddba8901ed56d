package com.apps.embr.wristify.util.common;

/**
 * Like SuccessCallback, but the success carries a result of type T; also lambda-compatible.
 */
public interface SuccessCallback1<T> {
    void onSuccess(T result);
}
