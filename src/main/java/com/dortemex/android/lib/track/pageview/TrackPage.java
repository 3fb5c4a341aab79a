/*
 * Serializable record of a page view: current, referring and source URLs, page instance ids, the
 * current and referring Bundles, and an extension map. Bundle is Parcelable rather than
 * Serializable, so its two fields are transient. writeObject and readObject carry them instead as
 * Parcel byte arrays after the default fields. exts is set only through setExts, since neither
 * constructor assigns it.
 */
package com.dortemex.android.lib.track.pageview;

import android.os.Bundle;
import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * 页面统计信息
 */
public class TrackPage implements Serializable {

  private String currentUrl;
  private String referUrl;
  private String sourceUrl;
  private String pageInstanceId;
  private String sourcePageInstanceId;
  /**
   * Transient, so default serialization skips it; writeObject and readObject carry it instead.
   */
  private transient Bundle currentBundle;
  private transient Bundle referBundle;
  /**
   * Serialized by default, so every value put here must itself be Serializable or writing fails
   * with NotSerializableException.
   */
  private Map<String, Object> exts;

  private void writeObject(ObjectOutputStream out) throws IOException {
    // Default fields go first, then the current bundle and then the referring one; readObject must
    // read in exactly this order.
    out.defaultWriteObject();
    out.writeObject(marshallBundle(currentBundle));
    out.writeObject(marshallBundle(referBundle));
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    currentBundle = unmarshallBundle((byte[]) in.readObject());
    referBundle = unmarshallBundle((byte[]) in.readObject());
  }

  /**
   * A null bundle becomes a null object in the stream, which unmarshallBundle turns back into
   * null.
   */
  private static byte[] marshallBundle(Bundle bundle) {
    if (bundle == null) {
      return null;
    }
    Parcel parcel = Parcel.obtain();
    try {
      parcel.writeBundle(bundle);
      return parcel.marshall();
    } finally {
      // Recycling in finally returns the Parcel to its pool even when writeBundle throws.
      parcel.recycle();
    }
  }

  private static Bundle unmarshallBundle(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    Parcel parcel = Parcel.obtain();
    try {
      parcel.unmarshall(bytes, 0, bytes.length);
      // unmarshall leaves the position at the end of the data, so it must be reset to 0 or
      // readBundle would find nothing to read.
      parcel.setDataPosition(0);
      // TrackPage's class loader is used to resolve any Parcelable classes stored in the bundle.
      return parcel.readBundle(TrackPage.class.getClassLoader());
    } finally {
      parcel.recycle();
    }
  }

  /**
   * Leaves exts null; set it separately with setExts.
   */
  public TrackPage(String currentUrl, String referUrl, String sourceUrl, String pageInstanceId,
      String sourcePageInstanceId, Bundle currentBundle, Bundle referBundle) {
    this.currentUrl = currentUrl;
    this.referUrl = referUrl;
    this.sourceUrl = sourceUrl;
    this.pageInstanceId = pageInstanceId;
    this.sourcePageInstanceId = sourcePageInstanceId;
    this.currentBundle = currentBundle;
    this.referBundle = referBundle;
  }

  public TrackPage() {
  }

  /**
   * 获取当前URL
   *
   * @return URL
   */
  public String getCurrentUrl() {
    return currentUrl;
  }

  public void setCurrentUrl(String currentUrl) {
    this.currentUrl = currentUrl;
  }

  /**
   * 获取上一次的URL
   *
   * @return URL
   */
  public String getReferUrl() {
    return referUrl;
  }

  public void setReferUrl(String referUrl) {
    this.referUrl = referUrl;
  }

  /**
   * 获取当前页面实例id
   *
   * @return id
   */
  public String getPageInstanceId() {
    return pageInstanceId;
  }

  public void setPageInstanceId(String pageInstanceId) {
    this.pageInstanceId = pageInstanceId;
  }

  public String getSourceUrl() {
    return sourceUrl;
  }

  public void setSourceUrl(String sourceUrl) {
    this.sourceUrl = sourceUrl;
  }

  public String getSourcePageInstanceId() {
    return sourcePageInstanceId;
  }

  public void setSourcePageInstanceId(String sourcePageInstanceId) {
    this.sourcePageInstanceId = sourcePageInstanceId;
  }

  public Bundle getCurrentBundle() {
    return currentBundle;
  }

  public void setCurrentBundle(Bundle currentBundle) {
    this.currentBundle = currentBundle;
  }

  public Bundle getReferBundle() {
    return referBundle;
  }

  public void setReferBundle(Bundle referBundle) {
    this.referBundle = referBundle;
  }

  public Map<String, Object> getExts() {
    return exts;
  }

  public void setExts(Map<String, Object> exts) {
    this.exts = exts;
  }
}
