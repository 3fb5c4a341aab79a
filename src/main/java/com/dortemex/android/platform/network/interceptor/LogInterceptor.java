/*
 * Logs each HTTP exchange after it completes: method, URL, headers with Authorization masked,
 * request body, response body and elapsed time. A body is logged only when its first bytes decode
 * as text without control characters and its size is within a limit that static setters can change
 * at runtime. The response body is buffered in full and read from a copy, so the caller still gets
 * the whole body. Response bodies are not printed for requests that carry a non-empty DOWNLOAD
 * header.
 */
package com.dortemex.android.platform.network.interceptor;

import com.dortemex.android.lib.log.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * @description 日志拦截器
 */
public final class LogInterceptor implements Interceptor {

    private static final Charset defaultCharset = StandardCharsets.UTF_8;
    /**
     * Limit value that means no size cap. The size checks below skip the cap whenever the limit is
     * negative.
     */
    public static long unlimitedSize = -1L;
    /**
     * The defaults are 6 KB for requests and 10 KB for responses. The field is volatile so a value
     * set on one thread is seen by request threads.
     */
    private static volatile long requestBodyLogMax = 6 * 1024;
    private static volatile long responseBodyLogMax = 10 * 1024;


    public static void setRequestBodyLogMax(long requestBodyLogMax) {
        // Any negative input becomes unlimitedSize. For example, -5 turns the cap off, while 0
        // suppresses every non-empty printable body.
        if (requestBodyLogMax < 0) {
            LogInterceptor.requestBodyLogMax = LogInterceptor.unlimitedSize;
        } else {
            LogInterceptor.requestBodyLogMax = requestBodyLogMax;
        }
    }

    public static void setResponseBodyLogMax(long responseBodyLogMax) {
        if (responseBodyLogMax < 0) {
            LogInterceptor.responseBodyLogMax = LogInterceptor.unlimitedSize;
        } else {
            LogInterceptor.responseBodyLogMax = responseBodyLogMax;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        long startTime = System.currentTimeMillis();
        // The request runs before anything is logged, so spendTime covers the whole network call
        // and both halves of the log are written together.
        Response response = chain.proceed(request);
        long spendTime = System.currentTimeMillis() - startTime;
        Logger.d("th_platform_network", "\n");
        Logger.d("th_platform_network", "----------Start----------------");
        String method = request.method();
        // A body of unknown length, reported as -1, is logged like a request without a body.
        boolean hasRequestBody = request.body() != null && request.body().contentLength() != -1;
        if (hasRequestBody) {
            Buffer requestBuffer = new Buffer();
            // Serializes the body a second time into a local buffer for logging.
            requestBody.writeTo(requestBuffer);
            Charset charset = defaultCharset;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(defaultCharset);
            }
            // A request body that is not printable produces no request line at all.
            if (isPrintableBody(requestBuffer)) {
                if (requestBuffer.size() > requestBodyLogMax && requestBodyLogMax >= 0) {
                    Logger.d("Too large to output logs. Current limitation is $requestBodyLogMax");
                } else {
                    String body = requestBuffer.readString(charset);

                    Logger.d("th_platform_network", "| Request:{ " +
                            "method = " + method + "\n" +
                            "url = " + request.url() + "\n" +
                            "headers = " + headersForLog(request.headers()) + "\n" +
                            "body = " + body +
                            "}");
                }
            }
        } else {
            Logger.d("th_platform_network", "| Request:{ " +
                    "method = " + method + "\n" +
                    "url = " + request.url() + "\n" +
                    "headers = " + headersForLog(request.headers()) +
                    "}");
        }

        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Asks the source to buffer the entire body without consuming it. The clone below reads a
        // copy, so the response passed on is still unread.
        source.request(Long.MAX_VALUE);

        Buffer responseBuffer = source.buffer();
        Charset charSet = defaultCharset;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charSet = contentType.charset(defaultCharset);
        }
        Logger.d("th_platform_network", "| RequestID:" + response.headers().get("requestid"));
        if (!isPrintableBody(responseBuffer)) {
            Logger.d("");
            Logger.d(request.method() + " (binary " + responseBuffer.size() + " -byte body omitted)");
        } else {
            // A DOWNLOAD header that is absent, empty or the text null counts as no download.
            boolean isDownload = !isNullOrEmpty(request.header("DOWNLOAD"));
            if (!isDownload) {
                if (isPrintableBody(responseBuffer)) {
                    // A declared length of zero ends the log early and returns the response as it
                    // is.
                    if (responseBody.contentLength() == 0L) {
                        Logger.d("th_platform_network", "----------End:" + spendTime + "毫秒----------");
                        return response;
                    }
                    if (responseBuffer.size() > responseBodyLogMax && responseBodyLogMax >= 0) {
                        Logger.d("Too large to output logs. Current limitation is $responseBodyLogMax");
                    } else {
                        Logger.d("th_platform_network", "| Response:" + responseBuffer.clone().readString(charSet) + " url:" + request.url());
                    }
                }
            }

        }
        Logger.d("th_platform_network", "----------End:" + spendTime + "毫秒----------");
        return response;
    }

    /**
     * 日志中隐藏 Authorization 的值
     */
    private String headersForLog(Headers headers) {
        // OkHttp looks up header names without regard to case, so a lowercase authorization header
        // is masked too.
        if (headers.get("Authorization") == null) {
            return headers.toString();
        }
        return headers.newBuilder().set("Authorization", "***").build().toString();
    }

    private boolean isNullOrEmpty(String s) {
        return s == null || "null".equals(s) || s.length() == 0;
    }

    private boolean isPrintableBody(Buffer body) {
        try {
            Buffer bf = new Buffer();
            boolean canLog = true;
            // Inspects at most the first 64 bytes and up to 16 code points. Sixteen code points of
            // at most 4 bytes each always fit in 64 bytes.
            body.copyTo(bf, 0, (body.size() < 64) ? body.size() : 64);
            for (int i = 0; i < 16; i++) {
                if (bf.exhausted())
                    break;
                int cp = bf.readUtf8CodePoint();
                // Tabs and newlines pass, but any other control character marks the body as
                // binary.
                if (Character.isISOControl(cp) && !Character.isWhitespace(cp)) {
                    canLog = false;
                    break;
                }
            }
            return canLog;
        } catch (EOFException e) {
            return false;
        }
    }
}
