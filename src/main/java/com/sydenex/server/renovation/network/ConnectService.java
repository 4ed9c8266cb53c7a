/*
 * Sends form POST requests off the main thread and delivers the converted reply on it. Each call
 * to connectServiceReturnResponse starts its own thread and posts param to Constants.SERVER_URL
 * plus method. GsonHelper.toType turns the reply into type, and a main-looper Handler passes the
 * result to callBack.netBack. netBack runs once per call: on a null result it gets a new empty
 * instance of type, and gets null only if that instance cannot be created.
 */
package com.sydenex.server.renovation.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sydenex.server.renovation.callback.UICallBack;
import com.sydenex.server.renovation.constant.Constants;
import com.sydenex.server.renovation.tools.CMLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** 与服务器通信：表单POST到 SERVER_URL + 方法名，结果在主线程交给 netBack */
public class ConnectService {
    /**
     * Created on first use; instance() is synchronized so concurrent first calls share one object.
     */
    private static ConnectService connectService;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ConnectService instance() {
        if (connectService == null) {
            connectService = new ConnectService();
        }
        return connectService;
    }

    public <T> void connectServiceReturnResponse(Context context, final Map<String, String> param,
            final UICallBack callBack, final Class<T> type, final String method) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // SERVER_URL is read when the thread runs, so changing it affects later requests.
                Object result = GsonHelper.toType(post(Constants.SERVER_URL + method, param), type);
                // Example: a timeout makes post return null; if toType then gives null, a new
                // LoginResponse with null retcode and null doc reaches netBack.
                if (result == null) {
                    try {
                        result = type.newInstance();
                    } catch (Exception e) {
                        CMLog.e("ConnectService", "new instance: " + e.getMessage());
                    }
                }
                final Object response = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.netBack(response);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the body as UTF-8 text, or null after any exception, which is logged together with
     * the URL.
     */
    private String post(String url, Map<String, String> param) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : param.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Nulls are sent as empty values: {name=a b, tel=null} becomes name=a+b&tel=, in
                // the map's iteration order.
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws here for statuses of 400 and above, so those replies also
            // end as null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            CMLog.e("ConnectService", url + " failed: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
