/*
 * Sends a POST of form values and turns the reply body into the object given to the listener.
 * Volley reads getParams and getParamsEncoding to build the body. It then calls
 * parseNetworkResponse with the raw reply and, when that succeeds, deliverResponse with its
 * result. A decoding or JSON failure becomes a ParseError for the error listener instead.
 */
package com.welreria.telematics.asapp.volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A form POST (UTF-8) of text values whose reply is parsed by JSONHelper into cls; String.class delivers the
 * reply text itself.
 */
public class JsonUTF8Request<T> extends Request<T> {

    private final Map<String, ?> params;

    private final Class<T> cls;

    private final Response.Listener<T> listener;

    public JsonUTF8Request(String url, Map<String, ?> params, Class<T> cls, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.cls = cls;
        this.listener = listener;
    }

    /** A value that the caller left null goes as an empty text, as Volley cannot encode null. */
    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, String> getParams() {
        // A null map is returned as null. Otherwise replaceAll rewrites the map passed to the
        // constructor in place, so the caller's own map also ends up with empty texts where it had
        // nulls.
        if (params != null) {
            ((Map<String, Object>) params).replaceAll((key, value) -> value == null ? "" : value);
        }
        return (Map<String, String>) params;
    }

    @Override
    protected String getParamsEncoding() {
        return "UTF-8";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data, "UTF-8");
            // String.class is matched by identity and skips JSONHelper, so the listener then gets
            // the reply text exactly as it came.
            T result = cls == String.class ? (T) body : JSONHelper.parseObject(body, cls);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
