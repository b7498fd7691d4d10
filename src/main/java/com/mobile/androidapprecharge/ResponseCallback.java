/*
 * Result hooks for HttpRequestTask: the reply body, or onError on failure.
 */
package com.mobile.androidapprecharge;

public interface ResponseCallback {
    void onSuccess(String response);

    void onError();
}
