/*
 * Connects the com.coloros.mcssdk push library to the PushPlatform interface. register reads the
 * app key and secret from the manifest meta-data and passes them, together with this object, to
 * the library's register call. onRegister stores the token in PushPrefs and reports it through
 * PushTransmitter. unRegister and the alias methods act only while a token is stored. init must
 * run before any other method, because each of them reads mContext. Failures and non-zero result
 * codes set the OPPO support flag in PushPrefs to false.
 */
package com.dortemex.android.lib.push.oppo.initial;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.coloros.mcssdk.d.b_2;
import com.coloros.mcssdk.e.e;
import com.dortemex.android.lib.push.core.prefs.PushPrefs;
import com.dortemex.android.lib.push.core.platform.PushPlatform;
import com.dortemex.android.lib.push.core.c.PushLogger;
import com.dortemex.android.lib.push.core.PushTransmitter;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class OppoPushClient implements b_2, PushPlatform {

  /**
   * Names of meta-data entries in the application's manifest. register looks up the key and secret
   * entries.
   */
  public static final String OPPO_PUSH_APP_ID = "OPPO_PUSH_APP_ID";
  public static final String OPPO_PUSH_APP_KEY = "OPPO_PUSH_APP_KEY";
  public static final String OPPO_PUSH_APP_SECRET = "OPPO_PUSH_APP_SECRET";

  /**
   * Set by register from the meta-data. If the lookup fails, they keep their previous values, null
   * on the first call.
   */
  private String mAppKey;
  private String mAppSecret;

  /**
   * Application context stored by init and read by every other method.
   */
  private Context mContext;

  /**
   * The application context is stored instead of the caller's, so this long-lived client keeps no
   * reference to a shorter-lived component.
   */
  @Override public void init(Context context) {
    this.mContext = context.getApplicationContext();
  }

  /**
   * 开通推送
   */
  @Override public void register() {
    try{
      // Clears the stored token first. Until onRegister succeeds, getToken is empty, so
      // unRegister, bindAlias and unBindAlias do nothing.
      PushPrefs.putToken(mContext, "");

      try {
        //noinspection ConstantConditions,ConstantConditions
        Bundle ci = mContext.getPackageManager()
            .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // A missing metaData bundle or a missing entry raises NullPointerException, which the
        // catch below handles; trim strips surrounding whitespace from the value.
        this.mAppKey = Objects.requireNonNull(ci.getString(OPPO_PUSH_APP_KEY)).trim();
        this.mAppSecret = Objects.requireNonNull(ci.getString(OPPO_PUSH_APP_SECRET)).trim();
      } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        e.printStackTrace();
        PushLogger.i("can't find OPPO_PUSH_APP_KEY or OPPO_PUSH_APP_SECRET in AndroidManifest.xml");
      }

      // This call runs even after a failed lookup, using whatever the fields hold at that point.
      com.coloros.mcssdk.a_2.getInstance().register(mContext, mAppKey, mAppSecret, this);
    }catch (Exception e){
      // Any exception during registration marks OPPO push as unsupported.
      PushPrefs.isSupportOppoPush(mContext,false);
    }

  }

  /**
   * 关闭推送
   */
  @Override public void unRegister() {
    // Acts only when a token is stored. Deleting the token afterwards turns later alias calls into
    // no-ops until the next registration succeeds.
    if (!TextUtils.isEmpty(PushPrefs.getToken(mContext))) {
      com.coloros.mcssdk.a_2.getInstance().unRegister();
      PushPrefs.delToken(mContext);
    }
  }

  /**
   * 设置别名
   */
  @Override public void bindAlias(String alias) {
    try {
      // The bind flag is set to true right after the call, without waiting for a result;
      // onSetAliases has an empty body.
      if(!TextUtils.isEmpty(PushPrefs.getToken(mContext))){
        com.coloros.mcssdk.a_2.getInstance().setAliases(Collections.singletonList(alias));
        PushPrefs.putIsBindAlias(mContext, true);
      }
    }catch (Exception e){
      PushPrefs.isSupportOppoPush(mContext,false);
    }
  }

  /**
   * 删除别名
   */
  @Override public void unBindAlias(String alias) {
    if (!TextUtils.isEmpty(PushPrefs.getToken(mContext))) {
      com.coloros.mcssdk.a_2.getInstance().unsetAlias(alias);
      PushPrefs.putIsBindAlias(mContext, false);
    }
  }

  /**
   * 添加标签
   */
  @Override public void addTag(String tag) {
    // Unlike the alias methods, this runs without checking for a stored token; the tag is wrapped
    // in a one-element list.
    com.coloros.mcssdk.a_2.getInstance().setTags(Collections.singletonList(tag));
  }

  @Override public void deleteTag(String tag) {
    com.coloros.mcssdk.a_2.getInstance().unsetTags(Collections.singletonList(tag));
  }

  /**
   * Code 0 stores the token, marks OPPO as supported and transmits command 2021 with 200 and the
   * token. Any other code marks OPPO as unsupported and only logs, with nothing transmitted.
   */
  @Override public void onRegister(int code, String token) {
    PushLogger.e("OPPO  onRegister onToken :  " + token);
    if (code == 0) {
      PushLogger.i("OPPO onToken :  " + token);
      PushPrefs.putToken(mContext, token);
      PushPrefs.isSupportOppoPush(mContext,true);
      PushTransmitter.transmitCommandResult(mContext, 2021, 200, token, null, null);
    } else {
      PushPrefs.isSupportOppoPush(mContext,false);
      PushLogger.e("OPPO register error  " + code + "  " + token);
    }
  }

  /**
   * Reports command 2022, with 200 for code 0 and 400 for any other code; onSetTags and
   * onUnsetTags follow the same pattern with 2023 and 2024.
   */
  @Override public void onUnRegister(int code) {
    PushLogger.i("OPPO  onUnRegister :  ");
    if(code == 0){
      commandResult(2022, 200);
    }else{
      commandResult(2022, 400);
    }

  }

  /**
   * The status, push-time, alias, account and get callbacks have empty bodies. Only register,
   * unregister and tag set/unset results are forwarded.
   */
  @Override public void onGetPushStatus(int i, int i1) {

  }

  @Override public void onGetNotificationStatus(int i, int i1) {

  }

  @Override public void onSetPushTime(int i, String s) {

  }

  @Override public void onSetAliases(int i, List<e> list) {

  }

  @Override public void onUnsetAliases(int i, List<e> list) {

  }

  @Override public void onSetUserAccounts(int i, List<e> list) {

  }

  @Override public void onUnsetUserAccounts(int i, List<e> list) {

  }

  @Override public void onGetUserAccounts(int i, List<e> list) {

  }

  @Override public void onSetTags(int code, List<e> list) {
    PushLogger.i("OPPO  onSetTags  :  ");
    if(code == 0){
      commandResult(2023, 200);
    }else{
      commandResult(2023, 400);
    }
  }

  @Override public void onUnsetTags(int code, List<e> list) {
    PushLogger.i("OPPO  onUnsetTags  :  ");
    if(code == 0){
      commandResult(2024, 200);
    }else{
      commandResult(2024, 400);
    }
  }

  @Override public void onGetTags(int i, List<e> list) {

  }

  @Override public void onGetAliases(int i, List<e> list) {

  }

  /**
   * Sends only the command and the result, with the token and the other values left null.
   */
  private void commandResult(int command, int result){
    PushTransmitter.transmitCommandResult(mContext, command, result, null,
        null, null);
  }
}
