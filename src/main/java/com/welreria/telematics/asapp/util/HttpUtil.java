/*
 * Posts an already encoded form string with HttpURLConnection and returns the response body
 * decoded as UTF-8, logging both request and reply. A non-200 status, a bad URL or an I/O error
 * gives "", and a socket timeout gives "timeout". Any other exception is printed, and the method
 * then returns the empty builder's text, "".
 */
package com.welreria.telematics.asapp.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpUtil {
    public static final String TAG = HttpUtil.class.getSimpleName();

    public static String postForm(String urlstr, String val) {
        URL url = null;
        HttpURLConnection connection = null;
        OutputStream out = null; // 写
        InputStream in = null; // 读
        StringBuilder sb = new StringBuilder();

        LogUtil.logErrorWithTag(TAG, "请求：" + val);
        try {
            url = new URL(urlstr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true); // 通过连接来读取服务端的返回信息
            connection.setDoOutput(true); // 准备通过连接把参数写数据给服务端
            connection.setRequestProperty("Connection",
                    "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            out = connection.getOutputStream();
            // getBytes uses the platform default charset, independent of the Charset header set
            // above.
            out.write(val.getBytes());
            out.flush();
            out.close();

            int resultCode = connection.getResponseCode();
            // Only 200 is read; any other status, redirects included, returns "".
            if (resultCode == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                int len = 0;

                // 按 utf-8读取流内容
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                String r = bos.toString("UTF-8");
                LogUtil.logErrorWithTag(TAG, "返回：" + r.toString());
                sb.append(r);
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return "";
            }
        } catch (MalformedURLException e) {
        	e.printStackTrace();
        	return "";
        } catch (IOException e) {
        	e.printStackTrace();
            // SocketTimeoutException is an IOException subclass, so it is caught here and told
            // apart by type.
            if (e instanceof SocketTimeoutException) {
            	return "timeout";
            }
        	return "";
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early returns; out was already closed after
			// writing, so its close here is a second call.
			if (connection != null) {
				connection.disconnect();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

        return sb.toString();
    }
}
