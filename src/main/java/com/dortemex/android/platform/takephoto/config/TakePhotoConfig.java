/*
 * Holds one shared app channel value. getInstance returns a single lazily created instance, and
 * Builder.build writes its channel into that same instance, so each build overwrites the value
 * that every caller sees.
 */
package com.dortemex.android.platform.takephoto.config;

/**
 * 描述：应用程序中保存的相关常量配置。
 */
public class TakePhotoConfig {

  /**
   * 项目渠道标识.
   */
  private int appChannel;

  private TakePhotoConfig() {
  }

  public static TakePhotoConfig getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * 返回渠道信息
   */
  public int getAppChannel() {
    return this.appChannel;
  }

  /**
   * 静态内部类单例
   */
  private static class InstanceHolder {

    public static TakePhotoConfig instance = new TakePhotoConfig();
  }

  public static class Builder {

    private int appChannel;

    public Builder setAppChannel(int channel) {
      this.appChannel = channel;
      return this;
    }

    public TakePhotoConfig build() {
      TakePhotoConfig appConfig = TakePhotoConfig.getInstance();
      appConfig.appChannel = this.appChannel;
      return appConfig;
    }
  }

}
