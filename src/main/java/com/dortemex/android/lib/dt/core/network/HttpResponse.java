/*
 * Holds one request's outcome in public fields that HttpRequest2 fills directly. code stays 0 when
 * no status was read, and toString prints a missing exception as an empty string.
 */
package com.dortemex.android.lib.dt.core.network;

import java.util.Locale;

public class HttpResponse {
  public int code;
  public String result;
  public String location;
  public String errorMsg;
  public long contentLength;
  public Exception exception;

  @Override
  public String toString() {
    return String.format(
        Locale.getDefault(),
        "code:%d\nresult:%s\nlocation:%s\nerrorMsg:%s\nexception:%s",
        code,
        result,
        location,
        errorMsg,
        exception == null ? "" : exception.getMessage());
  }

}
