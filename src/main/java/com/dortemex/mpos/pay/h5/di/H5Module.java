/*
 * Dagger module bound to one activity. It creates the WLWebView and the presenter, looks up the
 * header views and the web view container by id, and wraps each callback in its own MessageGrasp.
 * Qualifier annotations keep the two ImageViews, the two TextViews and the three MessageGrasps
 * apart. The lookups use findViewById, so the activity's layout must already be set when these
 * providers first run.
 */
package com.dortemex.mpos.pay.h5.di;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortemex.mpos.R;
import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.charge.correspond.SYCallBack;
import com.dortemex.mpos.charge.correspond.TongLianCallBack;
import com.dortemex.mpos.charge.correspond.YiCallBack;
import com.dortemex.mpos.pay.h5.PayContract;
import com.dortemex.mpos.pay.h5.PayPresenter;
import com.dortemex.mpos.pay.h5.di.qualifier.BackImageView;
import com.dortemex.mpos.pay.h5.di.qualifier.CloseImageView;
import com.dortemex.mpos.pay.h5.di.qualifier.OrderTv;
import com.dortemex.mpos.pay.h5.di.qualifier.PayPrenster;
import com.dortemex.mpos.pay.h5.di.qualifier.SYMsgGrasp;
import com.dortemex.mpos.pay.h5.di.qualifier.TLMsgGrasp;
import com.dortemex.mpos.pay.h5.di.qualifier.TitleTv;
import com.dortemex.mpos.pay.h5.di.qualifier.YIMsgGrasp;
import com.dortemex.mpos.pay.h5.di.scope.PerAct;

public class H5Module {

    Activity activity;

    public H5Module(Activity activity) {
        this.activity = activity;
    }

    @PerAct
    public WLWebView provideWebView(){
        // Built on the application context, so the activity is not the web view's context.
        return new WLWebView(activity.getApplicationContext());
    }

    @PerAct
    public FrameLayout provideWVContainer() {
        // findViewById gives null when the current layout has no view with this id.
        return (FrameLayout) activity.findViewById(R.id.wvContainer);
    }

    @BackImageView
    @PerAct
    public ImageView provideBack() {
        return (ImageView) activity.findViewById(R.id.btn_back);
    }

    @CloseImageView
    @PerAct
    public ImageView provideClose() {
        return (ImageView) activity.findViewById(R.id.btn_close_browser);
    }

    @TitleTv
    @PerAct
    public TextView provideTitleView() {
        return (TextView) activity.findViewById(R.id.top_center_textpay);
    }

    @OrderTv
    @PerAct
    public TextView provideSeeOrderDetails() {
        return (TextView) activity.findViewById(R.id.seeTheOrderDetails);
    }

    @PayPrenster
    @PerAct
    public PayPresenter providePayPresenter(){
        // The cast throws ClassCastException unless the activity implements PayContract.View.
        return new PayPresenter((PayContract.View) activity);
    }

    @SYMsgGrasp
    @PerAct
    public MessageGrasp provideMessageGraspSY(SYCallBack callBack){
        return new MessageGrasp(callBack);
    }

    @TLMsgGrasp
    @PerAct
    public MessageGrasp provideMessageGraspTl(TongLianCallBack callBack){
        return new MessageGrasp(callBack);
    }

    @YIMsgGrasp
    @PerAct
    public MessageGrasp provideMessageGraspYi(YiCallBack callBack){
        return new MessageGrasp(callBack);
    }
}
