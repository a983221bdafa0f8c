package com.welreria.telematics.asapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.welreria.telematics.asapp.util.HttpClientUtil;
import com.welreria.telematics.asapp.view.DialogListeners.ResultListener;
import com.welreria.telematics.asapp.volley.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Posts params as a form to url and hands the listener a Bundle with "info", the reply parsed
 * into cls, or with "error", the reply text that could not be parsed (the connect-failure or
 * timeout message of HttpClientUtil, or "" for a failed request), together with the tag.
 */
public class JsonRequestTask<T> extends AsyncTask<Object, Void, Bundle> {

    private final Context context;

    private final ResultListener listener;

    private final String url;

    private final Map<String, String> params;

    private final Class<T> cls;

    private final boolean noWrite;

    private Object tag;

    public JsonRequestTask(Context context, ResultListener listener, String url, Map<String, String> params,
            Class<T> cls, boolean noWrite) {
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.params = params;
        this.cls = cls;
        this.noWrite = noWrite;
    }

    public JsonRequestTask(Context context, ResultListener listener, String url, Map<String, String> params,
            Class<T> cls) {
        this(context, listener, url, params, cls, false);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    protected Bundle doInBackground(Object... args) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        String body = HttpClientUtil.postWithParams(url, pairs, noWrite, context);
        Bundle result = new Bundle();
        try {
            T info = JSONHelper.parseObject(body, cls);
            if (info != null) {
                result.putSerializable("info", (Serializable) info);
                return result;
            }
        } catch (JSONException e) {
            // not a reply of the server: the body is handed on as the error text
        }
        result.putString("error", body);
        return result;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        if (listener != null) {
            listener.onRequestResult(result, tag);
        }
    }
}
