/*
 * Single-method callback interface that delivers a result of type T when an operation succeeds.
 */
package com.apps.embr.wristify.util.common;

public interface ResultCallback<T> {
    void onSuccess(T result);
}
