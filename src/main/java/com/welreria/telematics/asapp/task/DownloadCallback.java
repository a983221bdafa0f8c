package com.welreria.telematics.asapp.task;

import android.os.AsyncTask;

/**
 * 回调接口.
 */
public interface DownloadCallback{

    /**
     * 成功后的回调方法.
     *
     * @param task    进行异步网络请求的AsyncTask
     * @param result  返回的结果
     * @param payload 请求结果的攜帶数据
     */
    void onSuccess(AsyncTask<?, ?, ?> task, Object result, String payload);

    /**
     * 失败后的回调方法.
     *
     * @param task    进行异步网络请求的AsyncTask
     * @param error   错误类型
     * @param message 错误信息
     */
    void onFailure(AsyncTask<?, ?, ?> task, Throwable error, String message);
}
