/*
 * Renders a chat message that carries a JSON "dynamicForm" attribute as a card with a title, an
 * optional item region, extra info and a row of buttons. onInflateView picks the received or sent
 * layout, onFindViewById caches its child views, and onSetUpView parses the form and fills those
 * views, using the message text as the title when no form parses. A button tap can send a text
 * through itemClickListener, open a URL, or POST to a URL. A successful POST stores the returned
 * result as the message's new "dynamicForm" attribute and asks the list to redraw, so the next
 * onSetUpView shows the updated form.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.bean.ActiveRegion;
import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.DynamicForm;
import com.android.tuhukefu.bean.FormBtn;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.SplitLine;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.android.tuhukefu.utils.ShapeDrawableUtils;
import com.hyphenate.util.DensityUtil;
import com.dortemex.kefu.R;

import java.util.List;

public class KeFuChatDynamicFormRow extends KeFuChatRow {

    /**
     * The views below are assigned in onFindViewById and used by onSetUpView without null checks,
     * so each id has to exist in whichever layout was inflated.
     */
    private TextView tvTitle;
    private View lineTitle;
    private RelativeLayout rlActiveRegion;
    private ImageView ivItemImg;
    private TextView tvItemDesc;
    private TextView tvItemSecondaryInfo;
    private TextView tvMajorInfo;
    private View lineActiveRegion;
    private TextView tvOtherInfo;
    private LinearLayout llBtnList;

    public KeFuChatDynamicFormRow(Context context, KeFuMessage message, int position, BaseAdapter baseAdapter) {
        super(context, message, position, baseAdapter);
    }

    @Override
    protected void onInflateView() {
        // Message direction decides the layout: received messages get the received-form layout,
        // everything else gets the sent-form layout.
        inflater.inflate(message.getDirect() == KeFuMessage.Direct.RECEIVE ? R.layout.kefu_row_received_dynamic_form : R.layout.kefu_row_sent_dynamic_form, this);
    }

    @Override
    protected void onFindViewById() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lineTitle = findViewById(R.id.line_title);
        rlActiveRegion = (RelativeLayout) findViewById(R.id.rl_active_region);
        ivItemImg = (ImageView) findViewById(R.id.iv_item_img);
        tvItemDesc = (TextView) findViewById(R.id.tv_item_desc);
        tvItemSecondaryInfo = (TextView) findViewById(R.id.tv_secondary_info);
        tvMajorInfo = (TextView) findViewById(R.id.tv_major_info);
        lineActiveRegion = findViewById(R.id.line_active_region);
        tvOtherInfo = (TextView) findViewById(R.id.tv_other_info);
        llBtnList = (LinearLayout) findViewById(R.id.ll_btn_list);
    }

    @Override
    protected void onSetUpView() {
        // Unparsable or absent JSON yields null: the card then shows the message's text as its
        // title.
        DynamicForm dynamicForm = JsonUtils.deserialize(KeFuCommonUtils.getMessageStringValue(message, "dynamicForm"), DynamicForm.class);
        if (dynamicForm == null) {
            dynamicForm = new DynamicForm();
            dynamicForm.setTitle(message.getContent());
        }
            ActiveRegion activeRegion = dynamicForm.getActiveRegion();
            SplitLine splitLine = dynamicForm.getSplitLine();
            // A form without split-line settings shows both the title line and the active-region
            // line.
            if (splitLine == null) {
                splitLine = new SplitLine(true, true);
            }
            tvTitle.setText(dynamicForm.getTitle());
            // A missing or empty title colour falls back to grey #999999.
            String titleFontColor = TextUtils.isEmpty(dynamicForm.getTitleFontColor()) ? "#999999" : dynamicForm.getTitleFontColor();
            tvTitle.setTextColor(ShapeDrawableUtils.parseColor(titleFontColor));
            lineTitle.setVisibility(splitLine.isTitleSplitLine() ? VISIBLE : GONE);
            // Without an active region the whole item block is hidden; otherwise each part inside
            // it is shown only when its own value is non-empty.
            if (activeRegion == null) {
                rlActiveRegion.setVisibility(GONE);
            } else {
                rlActiveRegion.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(activeRegion.getItemImgUrl())) {
                    ivItemImg.setVisibility(GONE);
                } else {
                    ivItemImg.setVisibility(VISIBLE);
                    KeFuImageLoaderUtils.displayWithCorner(context, ivItemImg, activeRegion.getItemImgUrl(), 4);
                }
                tvItemDesc.setText(activeRegion.getItemDesc());
                tvItemDesc.setVisibility(TextUtils.isEmpty(activeRegion.getItemDesc()) ? GONE : VISIBLE);
                tvItemSecondaryInfo.setText(activeRegion.getSecondaryInfo());
                tvItemSecondaryInfo.setVisibility(TextUtils.isEmpty(activeRegion.getSecondaryInfo()) ? GONE : VISIBLE);
                // Major info may mark one stretch with <lc>…</lc>; that stretch is drawn at 20dp.
                // For "¥<lc>99</lc>.00", lcStart is 1 and "</lc>" is found at 7. After the tags
                // are stripped the text is "¥99.00", and lcEnd becomes 7 - 4 = 3, so the span
                // [1,3) covers "99".
                if (!TextUtils.isEmpty(activeRegion.getMajorInfo())) {
                    String majorInfo = activeRegion.getMajorInfo();
                    int lcStart = majorInfo.indexOf("<lc>");
                    int lcEnd = majorInfo.indexOf("</lc>");
                    // When either tag is missing, the text is shown exactly as received.
                    if (lcStart == -1 || lcEnd == -1) {
                        tvMajorInfo.setText(activeRegion.getMajorInfo());
                    } else {
                        String major = majorInfo.replace("<lc>", "").replace("</lc>", "");
                        lcEnd -= 4;
                        // The span is applied only when both indices fall inside the stripped
                        // text; otherwise the raw text, tags included, is shown instead.
                        if (lcStart >= major.length() || lcEnd < 0 || lcEnd >= major.length()) {
                            tvMajorInfo.setText(activeRegion.getMajorInfo());
                        } else {
                            Spannable spannableString = new SpannableString(major);
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);
                            spannableString.setSpan(sizeSpan, lcStart, lcEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            tvMajorInfo.setText(spannableString);
                        }
                    }
                } else {
                    // Clearing the text keeps a recycled view from showing an older form's major
                    // info.
                    tvMajorInfo.setText("");
                }
                tvMajorInfo.setVisibility(TextUtils.isEmpty(activeRegion.getMajorInfo()) ? GONE : VISIBLE);
            }
            lineActiveRegion.setVisibility(splitLine.isActiveRegionSplitLine() ? VISIBLE : GONE);
            tvOtherInfo.setText(dynamicForm.getOtherInfo());
            tvOtherInfo.setVisibility(TextUtils.isEmpty(dynamicForm.getOtherInfo()) ? GONE : VISIBLE);
            List<FormBtn> btnList = dynamicForm.getBtnList();
            if (btnList != null && !btnList.isEmpty()) {
                llBtnList.setVisibility(VISIBLE);
                // Buttons from an earlier setup are removed first so repeated calls don't stack
                // duplicates.
                llBtnList.removeAllViews();
                // Only btnFloat "left" aligns buttons left; any other value, null included, aligns
                // them right.
                llBtnList.setGravity(TextUtils.equals(dynamicForm.getBtnFloat(), "left") ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                for (int i = 0; i < btnList.size(); i++) {
                    final FormBtn btn = btnList.get(i);
                    TextView btnView = new TextView(context);
                    GradientDrawable btnDrawable;
                    String btnFontColor = null;
                    // Form style "styleB" uses the small-radius shape with 13sp text. Any other
                    // style uses the larger shape, a minimum width of 80dp and 14sp text.
                    if (TextUtils.equals(dynamicForm.getBtnStyle(), "styleB")) {
                        btnDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.kefu_shape_white_solid_radius_2_padding_3);
                        btnView.setTextSize(13);
                    } else {
                        btnDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.kefu_shape_white_solid_radius_5_padding_5);
                        btnView.setMinWidth(DensityUtil.dip2px(context, 80));
                        btnView.setTextSize(14);
                    }
                    btnView.setGravity(Gravity.CENTER);
                    btnView.setSingleLine(true);
                    btnView.setText(btn.getBtnDisplayName());
                    // Each button after the first gets a 10dp left margin to space the row; the
                    // first keeps default params.
                    if (i != 0) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
                        btnView.setLayoutParams(layoutParams);
                    }
                    // With no per-button style, the button's own font, border and background
                    // colours are used. The named styles use a fixed red, outline or grey palette.
                    // An unknown name keeps the plain shape and leaves the font colour null.
                    if (TextUtils.isEmpty(btn.getBtnStyle())) {
                        btnFontColor = btn.getBtnFontColor();
                        btnDrawable = ShapeDrawableUtils.getDrawable(btnDrawable, btn.getBtnBorderColor(), btn.getBtnBackgroundColor());
                    } else {
                        switch (btn.getBtnStyle()) {
                            case "btn-high":
                                btnFontColor = "#FFFFFF";
                                btnDrawable = ShapeDrawableUtils.getDrawable(btnDrawable, "#DF3348", "#DF3348");
                                break;
                            case "btn-low":
                                btnFontColor = "#DF3348";
                                btnDrawable = ShapeDrawableUtils.getDrawable(btnDrawable, "#DF3348", "#FFFFFF");
                                break;
                            case "btn-disable":
                                btnFontColor = "#FFFFFF";
                                btnDrawable = ShapeDrawableUtils.getDrawable(btnDrawable, "#BFBFBF", "#BFBFBF");
                                break;
                        }
                    }
                    btnView.setTextColor(ShapeDrawableUtils.parseColor(btnFontColor));
                    if (btnDrawable != null) {
                        btnView.setBackground(btnDrawable);
                    }
                    btnView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Buttons marked "disable" ignore taps entirely, so neither the
                            // message nor the request is sent.
                            if (TextUtils.equals(btn.getAvailableStatus(), "disable")) {
                                return;
                            }
                            // One tap can both send clickedSentMsg as a chat text and perform the
                            // reqType action below.
                            if (!TextUtils.isEmpty(btn.getClickedSentMsg())) {
                                itemClickListener.onFromClick(btn.getClickedSentMsg());
                            }

                            if (!TextUtils.isEmpty(btn.getReqType())) {
                                switch (btn.getReqType()) {
                                    case "callapi":
                                        callApi(btn);
                                        break;
                                    case "openurl":
                                        openUrl(btn);
                                        break;
                                    // "none" and unknown request types do nothing beyond the
                                    // optional sent message above.
                                    case "none":

                                        break;
                                }
                            }
                        }
                    });
                    // Inserting at index i keeps buttons in the order of btnList.
                    llBtnList.addView(btnView, i);
                }
            } else {
                llBtnList.setVisibility(GONE);
            }
            // Status indicators are refreshed here only for non-HuanXin messages.
            if (!message.isHuanXin()) {
                onViewUpdate(message);
            }
    }

    /**
     * 请求链接
     */
    private void callApi(FormBtn btn) {
        // Without a method and a URL, no request is made.
        if (TextUtils.isEmpty(btn.getReqMethod())
                || TextUtils.isEmpty(btn.getClickingReqUrl())) {
            return;
        }
        // Only POST sends anything; it also needs a non-empty parameter string. The message id
        // goes with it so the response can be tied to this card. GET currently takes no action.
        switch (btn.getReqMethod()) {
            case "GET":

                break;
            case "POST":
                if (TextUtils.isEmpty(btn.getClickingReqParam())) {
                    return;
                }
                KeFuClient.getInstance().postDynamicForm(btn.getClickingReqUrl(), btn.getClickingReqParam(), message.getMsgId(), resultCallback);
                break;
        }
    }

    /**
     * 打开链接
     */
    private void openUrl(FormBtn btn) {
        // The URL is handed to the listener unchecked; when no listener is set, the tap does
        // nothing.
        if (itemClickListener != null) {
            itemClickListener.onUrlClick(btn.getClickingReqUrl());
        }
    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {
        // Maps the message status to the superclass's progress bar and status view; other statuses
        // leave both unchanged.
        switch (msg.getStatus()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the POST reply. A reply that is null, unsuccessful or has an empty result leaves
     * the card unchanged, showing the server's error text as a toast when one is present.
     * Transport failures are ignored.
     */
    private ResultCallback<ApiResponseBean<String>> resultCallback = new ResultCallback<ApiResponseBean<String>>() {
        @Override
        public void onSuccess(ApiResponseBean<String> response) {
            if (response == null || !response.isSuccess() || TextUtils.isEmpty(response.getResult())) {
                if (response != null && response.getError() != null && !TextUtils.isEmpty(response.getError().getMessage())) {
                    KeFuCommonUtils.showShortToast(context, response.getError().getMessage());
                }
                return;
            }
            // The result string replaces the form JSON, and notifyMessageList triggers a redraw
            // that re-parses it in onSetUpView.
            message.setAttribute("dynamicForm", response.getResult());
            itemClickListener.notifyMessageList();
        }

        @Override
        public void onFailure(Exception e) {

        }
    };

    /**
     * CREATE shows the progress bar and hides the status view; each view is null-checked because a
     * layout may lack it.
     */
    private void onMessageCreate() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * SUCCESS hides both indicators.
     */
    private void onMessageSuccess() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }

    }

    /**
     * FAIL hides the progress bar and shows the status view so the error is visible.
     */
    private void onMessageError() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INPROGRESS shows the same indicators as CREATE.
     */
    private void onMessageInProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

}
