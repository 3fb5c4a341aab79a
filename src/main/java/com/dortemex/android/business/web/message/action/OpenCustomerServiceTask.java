/*
 * Opens the customer-service chat on a current activity, choosing both the activity and the chat
 * manager from the business configuration. When BusinessConfigHolder.isZhuQueYUN() is true, it
 * uses the asynchronous manager. If the top activity is the transparent router page and at least
 * three activities are tracked, it takes the activity below the router from the application's
 * list; otherwise it takes the top activity. The other branch always uses the top activity with
 * the synchronous manager. Both branches return without opening anything when no activity is
 * found.
 */
package com.dortemex.android.business.web.message.action;

import android.app.Activity;

import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.toolkit.kefu.manager.KeFuChatManager;
import com.dortemex.android.business.base.toolkit.kefu.manager.KeFuChatManagerAsync;
import com.dortemex.android.business.web.config.BusinessConfigHolder;
import com.dortemex.android.business.web.message.FakeMethodRouterActivity;
import com.dortemex.android.business.web.message.Task;

public class OpenCustomerServiceTask<T> implements Task<T> {
    @Override
    public void task(T object) {
        if (BusinessConfigHolder.isZhuQueYUN()){
            final Activity activity;
            // skip the transparent router page and use the activity beneath it
            if (BaseApplication.getInstance().getTopActivity() instanceof FakeMethodRouterActivity &&
                    BaseApplication.getInstance().activityLinkedList.size() >= 3) {
                // The list needs at least three entries before size - 2 is read; for example, a
                // list of 4 gives index 2, the entry just before the last one.
                activity = BaseApplication.getInstance().activityLinkedList.get(BaseApplication.getInstance().activityLinkedList.size() - 2);
            } else {
                activity = BaseApplication.getInstance().getTopActivity();
            }
            if (activity == null) {
                return;
            }
            KeFuChatManagerAsync.getInstance().startCommonChart(activity, "商户APP客服", "/shop/customerService");
        }else {
            final Activity activity = BaseApplication.getInstance().getTopActivity();
            if (activity == null) {
                return;
            }
            KeFuChatManager.getInstance().startCommonChart(activity, "商户APP客服", "/shop/customerService");
        }
    }
}
