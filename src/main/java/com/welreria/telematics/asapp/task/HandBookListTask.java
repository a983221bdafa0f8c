/*
 * Fetches the handbook list off the main thread. doInBackground posts the model name, user id and
 * token as a URL-encoded form through HttpUtil.postForm. onPostExecute then turns the reply's
 * bookList into HandBook objects and hands them to the DownloadCallback, with the raw reply. A
 * parse failure goes to onFailure instead; this includes the null reply left when fewer than three
 * parameters are given.
 */
package com.welreria.telematics.asapp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welreria.telematics.asapp.entity.json.HandBook;
import com.welreria.telematics.asapp.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 获取手册列表的异步任务.
 */
public class HandBookListTask extends AsyncTask<String, Void, String> {

    private DownloadCallback callback;

    private Context context;

    public HandBookListTask(DownloadCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * 构成请求链接的参数：车型、用户ID和认证token，null 作为空串.
     */
    private String buildParams(String modelName, String userId, String token) {
        StringBuilder builder = new StringBuilder();
        // A null value is sent empty and every value is URL-encoded, so an & or = inside a token
        // cannot split the form; e.g. (null, "7", "ab") gives modelName=&uid=7&token=ab.
        builder.append("modelName").append("=").append(encode(modelName == null ? "" : modelName));
        builder.append("&uid").append("=").append(encode(userId == null ? "" : userId));
        builder.append("&").append("token").append("=").append(encode(token == null ? "" : token));
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this fallback is not expected to
            // run.
            return value;
        }
    }

    /**
     * Reads the "bookList" array. A missing key throws JSONException, and onPostExecute then
     * reports the raw response as the failure message.
     */
    private ArrayList<HandBook> parseBooks(String response) throws JSONException {
        JSONArray array = new JSONObject(response).getJSONArray("bookList");
        ArrayList<HandBook> books = new ArrayList<HandBook>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.getJSONObject(i);
            HandBook book = new HandBook();
            // partNum is required: getString throws when the key is missing, failing the whole
            // list. The other fields use opt getters, which give an empty string or 0 instead.
            book.setPartNum(jo.getString("partNum"));
            book.setBookName(jo.optString("bookName"));
            book.setImgName(jo.optString("imgName"));
            book.setContentType(jo.optInt("contentType"));
            book.setBookSize(jo.optString("bookSize"));
            book.setUrl(jo.optString("dataUrl"));
            // version is set only when the key is present; otherwise the book keeps whatever
            // HandBook holds by default.
            if (jo.has("version")) {
                book.setVersion(jo.getString("version"));
            }
            books.add(book);
        }
        return books;
    }

    @Override
    protected String doInBackground(String... params) {
        String resp = null;
        // params hold the car model, user id and token in that order.
        if (null != params && params.length >= 3) {
            String url = "https://service.example/app/book/getBookList.do";
            resp = HttpUtil.postForm(url, buildParams(params[0], params[1], params[2]));
        }
        return resp;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Without a callback, the reply is dropped unparsed.
        if (null == callback) {
            return;
        }
        try {
            // A null reply becomes an empty string, so it too fails as a JSONException and takes
            // the onFailure path.
            callback.onSuccess(this, parseBooks(result == null ? "" : result), result);
        } catch (JSONException e) {
            e.printStackTrace();
            // The caller reads the error message out of the raw response; an empty or non-JSON
            // one (a timeout included) is shown as a connection error.
            callback.onFailure(this, e, result);
        }
    }
}
