/*
 * Sends blocking form POSTs with Apache HttpClient and returns the body as a string, turning
 * failures into strings instead of exceptions. A non-200 status, protocol error or I/O error gives
 * "". A refused connection gives the server_connetException text and a timeout gives the time_out
 * text, so callers tell outcomes apart by comparing against those resources. Each call builds a
 * fresh client through HttpHelper and shuts its connection manager down in finally.
 */
package com.welreria.telematics.asapp.util;

import android.content.Context;

import com.welreria.telematics.asapp.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class HttpClientUtil {
    public static String postWithParams(String url, List<NameValuePair> params, boolean no_write,
            Context c) {
        String responseStr = null;
        HttpPost post = new HttpPost(url);
        HttpClient client = null;

        try {
            // The parameters are encoded as a UTF-8 form body; if encoding fails, the post goes
            // out with no body.
            HttpHelper.setFormEntity(post, params);
            client = HttpHelper.createClient();

            HttpResponse response = client.execute(post);
            // The body is read before the status check, so a non-200 reply is fully consumed and
            // then discarded.
            responseStr = HttpHelper.readBody(response);
            if (response.getStatusLine().getStatusCode() != 200) {
                responseStr = "";
            }
        } catch (HttpHostConnectException e) {
            // These IOException subclasses must be caught before IOException itself, or the
            // general catch would take them and the more specific catches would not compile.
            responseStr = c.getString(R.string.server_connetException);
        } catch (SocketTimeoutException e) {
            responseStr = c.getString(R.string.time_out);
        } catch (ConnectTimeoutException e) {
            responseStr = c.getString(R.string.time_out);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            responseStr = "";
        } catch (IOException e) {
            e.printStackTrace();
            responseStr = "";
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return responseStr;
    }

    /**
     * Same flow and error strings as postWithParams, but the POST carries no body.
     */
    public static String postWithoutParams(String url, boolean no_write, Context c) {
        String responseStr = null;
        HttpPost post = new HttpPost(url);
        HttpClient client = null;
        try {
            client = HttpHelper.createClient();
            HttpResponse response = client.execute(post);

            responseStr = HttpHelper.readBody(response);
            if (response.getStatusLine().getStatusCode() != 200) {
                responseStr = "";
            }
        } catch (HttpHostConnectException e) {
            responseStr = c.getString(R.string.server_connetException);
        } catch (SocketTimeoutException e) {
            responseStr = c.getString(R.string.time_out);
        } catch (ConnectTimeoutException e) {
            responseStr = c.getString(R.string.time_out);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            responseStr = "";
        } catch (IOException e) {
            e.printStackTrace();
            responseStr = "";
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return responseStr;
    }
}
