// Stand-in for xUtils 2 (not served): sends a request on a worker thread: the query goes on the URL, the body
// parameters as a form; the reply text goes to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int connectTimeout;
    private int soTimeout = 30000;

    public HttpUtils(int connTimeout) {
        this.connectTimeout = connTimeout;
    }

    /**
     * The expiry is ignored here: this stub keeps no response cache, whereas xUtils caches GET
     * replies for the configured time, so a repeated request here always goes to the server.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long millis) {
        return this;
    }

    public HttpUtils configSoTimeout(int millis) {
        soTimeout = millis;
        return this;
    }

    private static String encode(List<NameValuePair> pairs) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : pairs) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        WORKER.execute(() -> {
            HttpURLConnection conn = null;
            try {
                String query = params == null ? "" : encode(params.query);
                conn = (HttpURLConnection) new URL(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query).openConnection();
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(soTimeout);
                conn.setRequestMethod(method.name());
                if (params != null) for (NameValuePair h : params.headers) conn.setRequestProperty(h.getName(), h.getValue());
                if (method == HttpRequest.HttpMethod.POST) {
                    byte[] form = (params == null ? "" : encode(params.body)).getBytes(StandardCharsets.UTF_8);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form);
                    }
                }
                int code = conn.getResponseCode();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                    if (in != null) in.transferTo(buf);
                }
                String text = buf.toString("UTF-8");
                if (code >= 400) {
                    main.post(() -> callBack.onFailure(new HttpException(code, text), text));
                } else {
                    main.post(() -> callBack.onSuccess(new ResponseInfo<>(code, (T) text)));
                }
            } catch (Exception e) {
                main.post(() -> callBack.onFailure(new HttpException(0, String.valueOf(e)), String.valueOf(e)));
            } finally {
                if (conn != null) conn.disconnect();
            }
        });
    }
}
