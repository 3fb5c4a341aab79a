/*
 * Holds static helpers that HttpRequest2 uses while reading a response: spotting a 301, 302 or 307
 * status, turning the Location header into an absolute url, and reading a body stream into text.
 */
package com.dortemex.android.lib.dt.core.network;

import android.text.TextUtils;

import com.dortemex.android.lib.dt.core.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class HttpHelper {

  static boolean isRedirectCode(int code) {
    return code == 301 || code == 302 || code == 307;
  }

  /**
   * @return the redirect target from the Location header, made absolute against the request url,
   *     or null if there is none
   */
  static String getRedirectUrl(HttpURLConnection conn, String lastRequestUrl)
      throws MalformedURLException {
    if (conn == null || TextUtils.isEmpty(lastRequestUrl)) {
      return null;
    }
    String location = conn.getHeaderField("Location");

    // The lowercase name is a second try, made only when the first lookup gives nothing.
    if (TextUtils.isEmpty(location)) {
      location = conn.getHeaderField("location");
    }

    if (TextUtils.isEmpty(location)) {
      return null;
    }

    // A relative target is resolved against the request url; if that url is malformed,
    // MalformedURLException goes to the caller.
    if (!location.startsWith("http://") && !location.startsWith("https://")) {
      URL url = new URL(lastRequestUrl);
      location = new URL(url, location).toString();
    }

    return location;
  }

  static String readStream(InputStream inStream) {
    BufferedReader bufferedReader = null;
    try {
      bufferedReader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
      StringBuilder result = new StringBuilder();
      String temp;
      // Each line gets "\n" back, so "\r\n" endings become "\n" and the text ends in a newline
      // whenever the stream had any line.
      while ((temp = bufferedReader.readLine()) != null) {
        result.append(temp);
        result.append("\n");
      }
      inStream.close();
      return result.toString();
    } catch (Exception e) {
      Logger.verbose("", e);
    } finally {
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (IOException e) {
          Logger.verbose("", e);
        }
      }
      if (inStream != null) {
        try {
          inStream.close();
        } catch (IOException e) {
          Logger.verbose("", e);
        }
      }
    }

    // Any read failure, including a null stream, is logged and gives an empty string, never null.
    return "";
  }
}
