/*
 * Activity with no content of its own. On creation it injects the methodName extra, hands it to
 * MethodSender to run the matching task, and finishes immediately.
 */
package com.dortemex.android.business.web.message;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;

public class FakeMethodRouterActivity extends TuhuShopBaseActivity {

    @Autowired
    public String mMethodName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inject must run before send; otherwise mMethodName is still null and no task runs.
        ARouter.getInstance().inject(this);
        MethodSender mMethodSender = new MethodSender();
        mMethodSender.send(mMethodName);

        finish();
    }
}
