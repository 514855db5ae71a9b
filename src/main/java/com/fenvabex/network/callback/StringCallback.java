/*
 * The result of one HttpUtils.post: the body on success, or on failure the IOException or the
 * error for a status other than 200.
 */
package com.fenvabex.network.callback;

/**
 * Answers of HttpUtils, on the main thread.
 */
public interface StringCallback {
    void onFailure(Throwable t);

    void onSuccess(String response);
}
