/*
 * Helpers for the Apache HttpClient calls in HttpClientUtil: building a client with 30-second
 * connect and read timeouts and no retries, attaching parameters as a UTF-8 form body, and reading
 * a response body into one string.
 */
package com.welreria.telematics.asapp.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpHelper {
    /**
     * readLine drops line terminators, so "a\nb" comes back as "ab". Bytes are decoded with the
     * platform default charset. On an error, an empty string is returned.
     */
    public static String readBody(HttpResponse response) {
        HttpEntity entity = response.getEntity();
        String responseStr = "";
        BufferedReader reader = null;
        InputStream is = null;
        try {
            is = entity.getContent();
            // The stream is read line by line and appended, so the result has no line terminators.
            reader = new BufferedReader(new InputStreamReader(is));
            String readLine = "";
            do {
                readLine = reader.readLine();
                if (readLine != null) {
                    responseStr += readLine;
                } else {
                    break;
                }
            } while (true);
        } catch (IllegalStateException exception) {
            // Unlike an I/O error, this keeps whatever was already read, which is empty when
            // getContent itself fails.
            exception.printStackTrace();
        } catch (IOException exception) {
            responseStr = "";
            exception.printStackTrace();
        } finally {
            // The input stream is closed only when the reader was created; a failure in getContent
            // leaves nothing to close.
            if (null != reader) {
                try {
                    reader.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        return responseStr;
    }

    public static HttpClient createClient() {
        BasicHttpParams httpParams = new BasicHttpParams();
        // Both timeouts are in milliseconds, 30000 ms = 30 s; an expired connect or read surfaces
        // as the timeout exceptions HttpClientUtil catches.
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);

        // Zero retries, and false means requests already sent are not retried, so each call makes
        // one attempt.
        client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));

        return client;
    }

    public static void setFormEntity(HttpPost post, List<NameValuePair> params) {
        UrlEncodedFormEntity entity;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            entity = new UrlEncodedFormEntity(params, "UTF-8");
            post.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
