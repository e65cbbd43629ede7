/*
 * Callback contract for asynchronous work that reports failure, success and progress counts.
 */
package com.selnotro.network.common;

public interface AsyncProgressCallBack {

    void onFailed(int result);
    void onSucceed(int result);
    void progress(int total, int length);

}
