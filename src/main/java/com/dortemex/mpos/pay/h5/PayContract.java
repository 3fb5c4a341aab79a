/*
 * Names the two roles of the cashier screen. The View sends data under a method name as a
 * JSONObject or a JSON string, scans, swipes and shows dialogs. The Presenter has one action,
 * chooseSwipetor.
 */
package com.dortemex.mpos.pay.h5;

import com.alibaba.fastjson.JSONObject;

/** The cashier screen and its presenter. */
public interface PayContract {
    interface View {
        void initViews(android.view.View rootView);

        void setPresenter(PayPresenter presenter);

        void sendData(String methodName, JSONObject jsonObject);

        void sendData(String methodName, String jsonStr);

        void scanCode();

        void swipe(String money, String orderNo, String outOrderNo, String title);

        void showBlueToothDialog();

        void showFinalDialg(int code);
    }

    interface Presenter {
        void chooseSwipetor();
    }
}
