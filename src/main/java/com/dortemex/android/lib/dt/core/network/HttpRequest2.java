/*
 * Sends HTTP requests over HttpURLConnection and packs each outcome into an HttpResponse instead
 * of throwing. get and post send a GET or a text body, and postMultipart writes form fields and
 * files as multipart/form-data. Each path ends in readResponse, which records the status, redirect
 * target and body, or in errorResponse when anything throws. The static lastUrl, set by get and
 * post before connecting, is the base readResponse uses for relative redirects, so all instances
 * and threads share it. Builder picks the path and hands the result to a ResponseCallback.
 */
package com.dortemex.android.lib.dt.core.network;

import android.text.TextUtils;

import com.dortemex.android.lib.dt.core.log.Logger;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class HttpRequest2 {

  /**
   * Made once per class load, so every multipart request from this process uses the same boundary,
   * both in the header and between the parts.
   */
  private static final String boundary = UUID.randomUUID().toString();

  /**
   * Read by readResponse as the base for relative redirect targets; it holds the url of the latest
   * get or post from any instance.
   */
  private static String lastUrl;

  HttpResponse get(String url, Map<String, String> headers) {
    try {
      Logger.info("ThCrash.HttpRequest", String.format("url:%s,\nmethod:GET", url));
      lastUrl = url;
      HttpURLConnection connection = openConnection2(url, "GET");
      if (headers != null) {
        setHeaders(connection, headers);
      }
      // Headers have to be set before connect, because setRequestProperty throws
      // IllegalStateException once the connection is open.
      connection.connect();
      return readResponse(connection);
    } catch (Exception e) {
      // Any failure, including a malformed url, comes back as a response with code 0 and the
      // exception.
      return errorResponse(e);
    }
  }

  HttpResponse post(String url, String params, String contentType, Map<String, String> headers) {
    Logger.verbose("requestUrl = " + url);
    BufferedWriter out = null;
    try {
      lastUrl = url;
      Logger.info("ThCrash.HttpRequest",
          String.format("url:%s\nparams:%s\nmethod:POST", url, params));
      HttpURLConnection connection = openConnection2(url, "POST");
      connection.setDoOutput(true);
      connection.setUseCaches(false);
      if (!TextUtils.isEmpty(contentType)) {
        connection.setRequestProperty("Content-Type", contentType);
      }
      if (headers != null) {
        setHeaders(connection, headers);
      }
      connection.connect();

      // The body is written after connect; when params are empty nothing is written.
      if (!TextUtils.isEmpty(params)) {
        // Params are sent as UTF-8 text exactly as given; no form encoding is applied here.
        out = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
        out.write(params);
        out.flush();
      }
      return readResponse(connection);
    } catch (Exception e) {
      return errorResponse(e);
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          Logger.verbose("", e);
        }
      }
    }
  }

  /**
   * Builds one text part per entry: a "--boundary" line, three header lines, a blank line, the
   * value and CRLF. A null value is written as the text "null".
   */
  private static StringBuilder buildFormFields(Map<String, String> formFields) {
    StringBuilder builder = new StringBuilder();
    for (Map.Entry<String, String> entry : formFields.entrySet()) {
      builder.append("--");
      builder.append(boundary);
      builder.append("\r\n");
      builder.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
      builder.append("Content-Type: text/plain; charset=utf-8\r\n");
      builder.append("Content-Transfer-Encoding: 8bit\r\n");
      builder.append("\r\n");
      builder.append(entry.getValue());
      builder.append("\r\n");
    }
    return builder;
  }

  /**
   * Writes all text fields first, then each file as a part named "file" whose filename is the map
   * key and whose type is always application/zip, and then the closing delimiter. Both maps must
   * be non-null; a null one throws and comes back as an error response.
   */
  HttpResponse postMultipart(Map<String, String> formFields, Map<String, File> fileHeaders, String requestURL) {

    HttpURLConnection urlConnection = null;

    try {
      URL url = new URL(requestURL);
      urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.setRequestMethod("POST");
      urlConnection.setDoOutput(true);
      urlConnection.setDoInput(true);
      urlConnection.setConnectTimeout(30 * 1000);
      urlConnection.setReadTimeout(30 * 1000);
      urlConnection.setUseCaches(false);
      urlConnection.setRequestProperty("Connection", "Keep-Alive");
      urlConnection.setRequestProperty("Charset", "UTF-8");
      // The boundary given here must match the "--" delimiter lines written below.
      urlConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

      DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
      //写入文字参数
      dos.write(buildFormFields(formFields).toString().getBytes("UTF-8"));
      dos.flush();

      StringBuilder fileBuilder;
      for (Iterator<Map.Entry<String, File>> iter = fileHeaders.entrySet().iterator(); iter.hasNext(); ) {
        Map.Entry<String, File> en = iter.next();
        //写入文件参数
        fileBuilder = new StringBuilder();
        fileBuilder.append("--");
        fileBuilder.append(boundary);
        fileBuilder.append("\r\n");
        fileBuilder.append("Content-Disposition: form-data; name=\"" + "file" + "\"; filename=\"" + en.getKey() + "\"\r\n");
        fileBuilder.append("Content-Type: application/zip\r\n");
        fileBuilder.append("\r\n");
        dos.write(fileBuilder.toString().getBytes("UTF-8"));
        dos.flush();

        // Files are copied in 1024-byte chunks, not read whole, and the stream is closed even if a
        // read fails.
        InputStream is = new FileInputStream(en.getValue());
        try {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1)
          dos.write(buffer, 0, len);
        } finally {
          is.close();
        }
        // CRLF ends the file's data before the next delimiter.
        dos.writeBytes("\r\n");
      }

      // The trailing "--" marks the last part.
      dos.writeBytes("--" + boundary + "--\r\n");
      dos.flush();
      dos.close();
      return readResponse(urlConnection);
    } catch (Exception e) {
      e.printStackTrace();
      return errorResponse(e);
    } finally {
      // readResponse already disconnects on its own; this call also covers the case where an
      // exception came before readResponse ran.
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
    }

  }

  /**
   * Both timeouts are 30 seconds, and caching is off for every method.
   */
  private HttpURLConnection openConnection2(String url, String method) throws IOException {
    HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
    urlConnection.setRequestMethod(method);
    urlConnection.setUseCaches(false);
    urlConnection.setConnectTimeout(30 * 1000);
    urlConnection.setReadTimeout(30 * 1000);
    if (method.equals("POST")) {
      urlConnection.setDoOutput(true);
    }

    return urlConnection;
  }

  /**
   * Each entry replaces any earlier value for the same header name, including a Content-Type that
   * post set just before.
   */
  private void setHeaders(HttpURLConnection connection, Map<String, String> headers) {
    if (headers != null) {
      for (String key : headers.keySet()) {
        connection.setRequestProperty(key, headers.get(key));
      }
    }
  }

  /**
   * A status of 400 or above reads the error stream into errorMsg, any other status reads the body
   * into result, and a redirect code also fills location. The connection is disconnected in every
   * case, so callers cannot reuse it.
   */
  private HttpResponse readResponse(HttpURLConnection connection) {
    HttpResponse response = new HttpResponse();
    try {
      response.code = connection.getResponseCode();
      if (HttpHelper.isRedirectCode(response.code)) {
        response.location = HttpHelper.getRedirectUrl(connection, lastUrl);
      }
      response.contentLength = connection.getContentLength();
      if (response.code >= 400) {
        // getErrorStream can be null when there is no body; readStream then gives "".
        response.errorMsg = HttpHelper.readStream(connection.getErrorStream());
      } else {
        response.result = HttpHelper.readStream(connection.getInputStream());
      }
    } catch (IOException e) {
      // An IOException here, for example from getResponseCode, drops fields already set and
      // returns only the exception.
      return errorResponse(e);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }

    Logger.info("ThCrash.HttpRequest", response.toString());

    return response;
  }

  /**
   * code stays 0, so Builder sends this to the failure path.
   */
  private HttpResponse errorResponse(Exception e) {
    HttpResponse response = new HttpResponse();
    response.exception = e;
    response.errorMsg = e.getMessage();

    Logger.info("ThCrash.HttpRequest", response.toString());

    return response;
  }

  /**
   * Front of this class, run on the calling thread (callers are on ExecutorHelper): GET with the
   * params as query, a POST of the JSON data when given, else a multipart POST of params and files.
   * 2xx answers reach the callback's response, others its failure.
   */
  public static class Builder {
    private final HttpMethod method;
    private final String url;
    /**
     * Values may be of any type; stringParams turns each one into text with String.valueOf.
     */
    private Map<String, ?> params;
    private String jsonData;
    private Map<String, File> files;
    private ResponseCallback<?> callback;

    public Builder(HttpMethod method, String url) {
      this.method = method;
      this.url = url;
    }

    public Builder params(Map<String, ?> params) {
      this.params = params;
      return this;
    }

    public Builder jsonData(String jsonData) {
      this.jsonData = jsonData;
      return this;
    }

    public Builder uploadfile(Map<String, File> files) {
      this.files = files;
      return this;
    }

    public Builder callback(ResponseCallback<?> callback) {
      this.callback = callback;
      return this;
    }

    public void execute() {
      HttpRequest2 request = new HttpRequest2();
      HttpResponse response;
      // For any method other than GET, jsonData wins and params and files are ignored; without
      // jsonData the request goes as multipart. Either way it is sent as a POST.
      if (method == HttpMethod.GET) {
        response = request.get(withQuery(), null);
      } else if (jsonData != null) {
        response = request.post(url, jsonData, "application/json;charset=utf-8", null);
      } else {
        // Missing files become an empty map, so postMultipart writes only the fields.
        response = request.postMultipart(stringParams(), files != null ? files : new LinkedHashMap<>(), url);
      }
      // Without a callback the response is dropped.
      if (callback == null) {
        return;
      }
      // Code 0 from errorResponse, any 3xx that reaches here, and every 4xx or 5xx all go to
      // dispatchFailure.
      if (response.code >= 200 && response.code < 300) {
        callback.dispatchSuccess(response);
      } else {
        callback.dispatchFailure(response);
      }
    }

    /**
     * Keeps params' iteration order; a null value becomes the text "null".
     */
    private Map<String, String> stringParams() {
      Map<String, String> out = new LinkedHashMap<>();
      if (params != null) {
        for (Map.Entry<String, ?> e : params.entrySet()) out.put(e.getKey(), String.valueOf(e.getValue()));
      }
      return out;
    }

    private String withQuery() {
      Map<String, String> query = stringParams();
      if (query.isEmpty()) {
        return url;
      }
      // Uses '&' when the url already has a query. For url "a?x=1" and params {k: "v w"} the loop
      // builds "a?x=1&k=v+w&", and the final substring drops the last '&'.
      StringBuilder builder = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
      try {
        for (Map.Entry<String, String> e : query.entrySet()) {
          builder.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
              .append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
      } catch (UnsupportedEncodingException e) {
        // UTF-8 support is required of every Java platform, so this is not expected to run.
        throw new IllegalStateException(e);
      }
      return builder.substring(0, builder.length() - 1);
    }
  }
}
