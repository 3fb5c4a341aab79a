package com.dortemex.android.lib.dt.core.network;

public class ApiConfig {
  public static String apiUrl;

  /**
   * Must run before any request reads apiUrl; until then apiUrl is null.
   */
  public static void initApi(boolean debugMode) {
    apiUrl =
        debugMode
            ? "https://shop-gateway-inner.example/ext-service-md-light-house-data-input"
            : "https://shop-gateway.example/md-light-house-data-input";
  }

  /** The base of a report url when it is sent: the setting easygo.host (the stand-in on this machine) first. */
  public static String apiUrl() {
    String standIn = System.getProperty("easygo.host");
    return standIn != null ? standIn + "/md-light-house-data-input" : apiUrl;
  }

}
