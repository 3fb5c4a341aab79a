/*
 * Declares message-center operations that another module supplies. These cover opening a web page,
 * contacting service, querying and updating task status, reading the message box, and marking
 * notices and messages as read. Each query reports its outcome through an
 * IDispatchTwoResultCallback typed as Boolean and String. Several methods take needLogin and
 * showDialog flags, and how they are honored is left entirely to the implementation.
 */
package com.dortemex.android.platform.dispatch;

import android.app.Activity;

import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;

public interface IMessageHandleDispatch {

    public void openH5Activity(Activity activity, String url, boolean isReloadWhenResumed);

    public void contactService(Activity activity);

    public void updateTaskStatus(String messageId, String status, Activity activity, IDispatchTwoResultCallback<Boolean, String> callback);

    public void queryTask(String messageId, Activity activity, IDispatchTwoResultCallback<Boolean, String> callback);

    public void queryMessageBox(Activity activity,IDispatchTwoResultCallback<Boolean, String> callback);
    /**
     * 消息页面，点击事件触发
     */
    public void doMessageOperations(Activity activity,String type,String content);

    public void getOnLineUnReadMessage(Activity activity,boolean needLogin,boolean showDialog,IDispatchTwoResultCallback<Boolean, String> callback);

    public void makeSureReadNotice(String noticeId, int readType, Activity activity, boolean needLogin, boolean showDialog, IDispatchTwoResultCallback<Boolean, String> callback);

    public void readEmergencyNoticeActivity(boolean isEmergency, int moduleType, Activity activity, boolean needLogin, boolean showDialog, IDispatchTwoResultCallback<Boolean, String> callback);

    public void readMessage(int moduleType, Activity activity, boolean needLogin, boolean showDialog, IDispatchTwoResultCallback<Boolean, String> callback);

}
