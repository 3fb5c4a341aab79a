/*
 * Sends GET, POST and multipart POST requests over HttpURLConnection and returns each outcome as
 * an HttpResult instead of throwing. get and post both use openConnection to set the method and
 * timeouts, then applyHeaders, then readResponse, which reads the status and body and then
 * disconnects. Any exception they catch becomes an HttpResult through errorResult. postMultipart
 * configures its own connection and writes the text parts from buildTextParts, then the file
 * parts, then the closing delimiter. Its Content-Type header and every part use the single static
 * boundary string.
 */
package com.dortemex.android.lib.logbest.network;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP 请求客户端
 */
class HttpClient {
    /**
     * Headers are applied before connect() because request properties cannot be set once
     * connected. On any exception the result comes from errorResult, so code stays 0 and errorMsg
     * holds the exception message.
     */
    HttpResult get(String url, Map<String, String> headers) {
        try {
            HttpURLConnection connection = openConnection(url, "GET");
            if (headers != null) {
                applyHeaders(connection, headers);
            }
            connection.connect();
            return readResponse(connection);
        } catch (Exception e) {
            return errorResult(e);
        }
    }

    HttpResult post(String url, String params, String contentType, Map<String, String> headers) {
        BufferedWriter writer = null;
        try {
            // Logs the whole request body, including every parameter value.
            Log.i("ThCrash.HttpRequest", String.format("url:%s\nparams:%s\nmethod:POST", url, params));
            HttpURLConnection connection = openConnection(url, "POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Content-Type is set only when given. Caller headers are applied afterwards, so a
            // Content-Type entry in headers replaces it.
            if (!TextUtils.isEmpty(contentType))
                connection.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                applyHeaders(connection, headers);
            }
            connection.connect();
            // An empty or null params sends the POST with no body. The writer is closed in
            // finally, after readResponse has already disconnected the connection.
            if (!TextUtils.isEmpty(params)) {
                writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.write(params);
                writer.flush();
            }
            return readResponse(connection);
        } catch (Exception e) {
            return errorResult(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // A failure to close is only logged and does not change the returned result.
                    Log.v("", e.getMessage());
                }
            }
        }
    }

    // 用于上报日志
    private static final String boundary = UUID.randomUUID().toString();
    /**
     * Each entry becomes one part: a delimiter line, three header lines, a blank line, the value
     * and a CRLF. For example, {"appId":"a"} gives "--B", the headers, "", "a". No closing
     * delimiter is written here, and a null map throws when entrySet is called.
     */
    private static StringBuilder buildTextParts(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            sb.append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n");
            sb.append("Content-Type: text/plain; charset=utf-8\r\n");
            sb.append("Content-Transfer-Encoding: 8bit\r\n");
            sb.append("\r\n");
            sb.append(param.getValue());
            sb.append("\r\n");
        }
        return sb;
    }

    /**
     * Unlike openConnection, this sets no connect or read timeout. Any exception, including a null
     * params or files map, is printed and turned into an error result.
     */
    HttpResult postMultipart(Map<String, String> params, Map<String, File> files, String urlPath) {

        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        try {
            URL url = new URL(urlPath);

            // 打开连接
            connection = (HttpURLConnection) url.openConnection();
            // 允许输入输出，因为这个Http既要向服务器发数据也要从服务器获取数据
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // 不使用缓存
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            // getOutputStream connects implicitly, so every request property must be set before
            // this call.
            outputStream = new DataOutputStream(connection.getOutputStream());
            // 准备普通表单参数
            StringBuilder contentBody = buildTextParts(params);
            outputStream.write(contentBody.toString().getBytes("UTF-8"));
            outputStream.flush();

            // 普通表单上传文件
            StringBuilder fileBody = new StringBuilder();
            Iterator<Map.Entry<String, File>> it = files.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, File> fileEntry = it.next();
                // Null files are skipped. A map holding only null values sends just the text parts
                // and the closing delimiter.
                if (fileEntry.getValue() == null) {
                    continue;
                }
                // One builder is reused, and it is cleared before each file's headers.
                fileBody.setLength(0);
                fileBody.append("--").append(boundary).append("\r\n");
                // The form field name is always "file". The map key becomes the filename the
                // server sees.
                fileBody.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileEntry.getKey() + "\"\r\n");
                fileBody.append("Content-Type: application/zip\r\n");
                fileBody.append("\r\n");
                outputStream.write(fileBody.toString().getBytes("UTF-8"));
                outputStream.flush();
                // 文件bytes
                InputStream is = new FileInputStream(fileEntry.getValue());
                try {
                    // Copies the file in 1024-byte chunks, and the finally block closes the file
                    // stream even if the copy fails.
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                } finally {
                    is.close();
                }
                // The CRLF ends this file's data before the next delimiter or the closing one.
                outputStream.writeBytes("\r\n");
            }
            // 请求结束标志
            String endTarget = "--" + boundary + "--\r\n";
            outputStream.writeBytes(endTarget);
            outputStream.flush();
            // The body must be closed before readResponse asks for the status code.
            outputStream.close();

            return readResponse(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return errorResult(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection openConnection(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        // 30 * 1000 gives 30000 ms for both the connect timeout and the read timeout.
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);
        if (method.equals("POST")) {
            connection.setDoOutput(true);
        }
        return connection;
    }

    /**
     * Headers are set one key at a time. A key that is already set, such as Content-Type, is
     * replaced rather than appended.
     */
    private void applyHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }
    }

    /**
     * getResponseCode sends the request if it has not gone out yet. For a redirect,
     * HttpUtils.getLocation gets the connection's current URL to resolve the target.
     */
    private HttpResult readResponse(HttpURLConnection connection) {
        HttpResult result = new HttpResult();
        try {
            result.code = connection.getResponseCode();
            if (HttpUtils.isRedirect(result.code)) {
                result.location = HttpUtils.getLocation(connection, connection.getURL().toString());
            }
            result.contentLength = connection.getContentLength();
            // Below 400 the body goes to result. For 400 and above it goes to errorMsg, so result
            // stays null. For example, a 404 page ends up in errorMsg.
            if (result.code < 400) {
                result.result = HttpUtils.readStream(connection.getInputStream());
            } else {
                result.errorMsg = HttpUtils.readStream(connection.getErrorStream());
            }
        } catch (IOException e) {
            // The finally block still disconnects even though the error result is returned from
            // inside the try.
            return errorResult(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        Log.i("ThCrash.HttpRequest", result.toString());
        return result;
    }

    /**
     * code is left at 0, so a transport failure is distinct from any HTTP status.
     */
    private HttpResult errorResult(Exception e) {
        HttpResult result = new HttpResult();
        result.exception = e;
        result.errorMsg = e.getMessage();
        Log.i("ThCrash.HttpRequest", result.toString());
        return result;
    }
}
