/*
 * Fetches a handbook's download address by posting a part number, user id and token as a form to a
 * fixed service URL on the background thread. Back on the main thread, onPostExecute parses the
 * JSON reply for "dataUrl", stores it in the BookTask receiver and passes that receiver to the
 * DownloadCallback as the success result. A timeout marker, an empty reply, a missing dataUrl or
 * unparseable JSON all lead to onFailure with a readable message. Nothing is reported unless
 * setCallback was called before the task finishes.
 */
package com.welreria.telematics.asapp.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手册的下载地址的异步任务.
 */
public class HandBookUrlTask extends AsyncTask<String, Void, String> {

    private Context context;

    private DownloadCallback callback;

    /**
     * This receiver gets the parsed URL on success and is passed back as the result object.
     */
    private DownloadHandBookService.BookTask urlReceiver;

    public HandBookUrlTask(Context context, DownloadHandBookService.BookTask urlReceiver) {
        this.context = context;
        this.urlReceiver = urlReceiver;
    }

    /**
     * 构成请求链接的参数：下载地址用.
     *
     * @param partNumber PartNumber
     * @param userId     用户ID
     * @param token      认证token
     * @return 参数（构成请求链接的参数）
     */
    private String buildParams(String partNumber, String userId, String token) {
        // Null values become empty strings and others are encoded with Uri.encode. For example,
        // ("P 1", "u", null) gives "partNum=P%201&uid=u&token=".
        StringBuilder builder = new StringBuilder();
        builder.append("partNum").append("=").append(partNumber == null ? "" : Uri.encode(partNumber));
        builder.append("&uid").append("=").append(userId == null ? "" : Uri.encode(userId));
        builder.append("&").append("token").append("=").append(token == null ? "" : Uri.encode(token));
        return builder.toString();
    }

    private String parseDataUrl(final String response) throws JSONException {
        JSONObject jo = new JSONObject(response);
        // getString throws JSONException when the key is absent, which sends the reply to the
        // error-message fallback in onPostExecute.
        return jo.getString("dataUrl");
    }

    public DownloadHandBookService.BookTask getUrlReceiver() {
        return urlReceiver;
    }

    @Override
    protected String doInBackground(String... params) {
        String resp = null;
        // With fewer than three arguments no request is sent and resp stays null, which
        // onPostExecute reports as a connection error.
        if (null != params && params.length >= 3) {
            String url = "https://service.example/app/book/getDownloadUrl.do";
            String params1 = buildParams(params[0], params[1], params[2]);
            resp = HttpUtil.postForm(url, params1);
        }
        return resp;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (null != callback) {
            // The literal "timeout" is checked before any parsing, so that reply is never treated
            // as JSON.
            if ("timeout".equals(result)) {
                callback.onFailure(this, null, context.getString(R.string.time_out));
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    String dataUrl = parseDataUrl(result);
                    if (AppUtils.isEmptyOrNullString(dataUrl)) {
                        String errorMsg;
                        try {
                            // The message comes from the server reply where possible, falling back
                            // to a generic server error if that also fails to parse.
                            errorMsg = AppUtils.getErrorMessage(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMsg = context.getString(R.string.server_exception);
                        }
                        callback.onFailure(this, null, errorMsg);
                    } else {
                        // The URL is stored before onSuccess so that the callback can read it from
                        // the receiver.
                        urlReceiver.setUrl(dataUrl);
                        callback.onSuccess(this, urlReceiver, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String errorMsg;
                    try {
                        errorMsg = AppUtils.getErrorMessage(result);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        errorMsg = context.getString(R.string.server_exception);
                    }
                    callback.onFailure(this, null, errorMsg);
                }
            } else {
                // A null or empty response is treated as a connection failure.
                callback.onFailure(this, null, context.getString(R.string.server_connetException));
            }
        }
    }
}
