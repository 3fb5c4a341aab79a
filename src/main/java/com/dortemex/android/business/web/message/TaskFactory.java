/*
 * Maps a method name string to a new Task instance, or to null when nothing matches.
 */
package com.dortemex.android.business.web.message;

import android.text.TextUtils;

import com.dortemex.android.business.web.message.action.OpenCustomerServiceTask;
import com.dortemex.android.business.web.message.action.OpenOnlyCustomerServiceTask;

public class TaskFactory {

  @SuppressWarnings("unchecked")
  public static Task createTaskFactory(String methodName) {

    // Null or empty names return null here, which also keeps the switch from throwing on null.
    if (TextUtils.isEmpty(methodName)) {
      return null;
    }
    Task task = null;
    // "qplOnlineService" and "onlineService" each create their own task; any other name falls
    // through and returns null.
    switch (methodName) {
      case "qplOnlineService":
        task = new OpenOnlyCustomerServiceTask();
        break;
      case "onlineService":
        task = new OpenCustomerServiceTask();
        break;
    }
    return task;

  }
}
