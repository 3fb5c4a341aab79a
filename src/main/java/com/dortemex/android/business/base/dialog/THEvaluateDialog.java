/*
 * Builds a plain Dialog from the evaluate layout, with cancel wired to dismiss and submit wired to
 * a handler that reads the rating bar and the remark. Only newInstance creates it, and it shows
 * the dialog straight away. Submit rounds the rating to a whole score and refuses anything below 1
 * with a toast. Otherwise it posts appCode, score and content as a JSON body to the shop gateway.
 * Success thanks the user and closes the dialog; failure shows the server's message and leaves the
 * dialog open for another try.
 */
package com.dortemex.android.business.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.R;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;

/**
 * Asks the user to rate the page's application (1 to 5 stars, an optional remark) and submits it under the given app
 * code ("SJ", "JCZJ", or a page's applicationName).
 */
public class THEvaluateDialog {

    private final Activity activity;
    private final String appCode;
    private final Dialog dialog;

    private THEvaluateDialog(Activity activity, String appCode, DialogInterface.OnDismissListener onDismiss) {
        this.activity = activity;
        this.appCode = appCode;
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.business_base_dialog_evaluate);
        // The listener, which may be null, fires on every dismissal: cancel, a successful submit,
        // or back.
        dialog.setOnDismissListener(onDismiss);
        dialog.findViewById(R.id.tv_evaluate_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_evaluate_submit).setOnClickListener(this::submit);
    }

    /** Shows the dialog at once; onDismiss (may be null) hears it close. */
    public static THEvaluateDialog newInstance(Activity activity, String appCode, DialogInterface.OnDismissListener onDismiss) {
        THEvaluateDialog evaluateDialog = new THEvaluateDialog(activity, appCode, onDismiss);
        evaluateDialog.dialog.show();
        return evaluateDialog;
    }

    private void submit(View view) {
        // Math.round on the float rating: 0.4 gives 0 and is refused, while 0.5 gives 1 and is
        // sent.
        int score = Math.round(((RatingBar) dialog.findViewById(R.id.rb_evaluate_score)).getRating());
        if (score < 1) {
            ToastManager.getInstance().showShort(activity, "请先评分");
            return;
        }
        JSONObject body = new JSONObject();
        body.put("appCode", appCode);
        body.put("score", score);
        // The remark may be empty and is sent as typed.
        body.put("content", ((EditText) dialog.findViewById(R.id.et_evaluate_content)).getText().toString());
        HttpRequest2.builder(activity, AppConfig.getShopGateWayHost() + activity.getString(R.string.business_evaluate_submit))
                .response(new RequestCallback<Boolean>() {
                    @Override
                    public void success(Boolean done) {
                        ToastManager.getInstance().showShort(activity, "感谢您的评价");
                        dialog.dismiss();
                    }

                    @Override
                    public void failed(int code, String msg, String detail) {
                        ToastManager.getInstance().showShort(activity, msg);
                    }
                })
                .build()
                .postBody(body);
    }
}
