/*
 * Shows a bottom-anchored dialog that lists orders for one scene type and user, and reports which
 * one the user picks. getData reads the arguments bundle and asks KeFuClient for the order list.
 * setData then fills the title, the optional cancel row, and either the list or the empty view.
 * Tapping an order ends in chooseCompleted, which notifies the callback and dismisses. In
 * self-help mode a jump button is first fetched from KeFuClient for that order; otherwise the
 * row's own button is used.
 */
package com.android.tuhukefu.widget.dialogframent;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.bean.ApiResponseBean2;
import com.android.tuhukefu.bean.DynamicOrderBean;
import com.android.tuhukefu.bean.DynamicOrderBtnBean;
import com.android.tuhukefu.bean.DynamicOrderDataRegionBean;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.callback.OnItemClickListener;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.utils.DensityUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.widget.adapter.KeFuOrderChooseAdapter;
import com.android.tuhukefu.widget.recycleview.SpacesItemDecoration;
import com.hyphenate.util.DensityUtil;
import com.dortemex.kefu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单选择弹窗
 */
public class KeFuOrderChooseDialogFragment extends KeFuBaseDialogFragment implements View.OnClickListener {

    private TextView tvTitle;
    private RecyclerView rvList;
    private LinearLayout llEmpty;
    private LinearLayout llBottom;
    private TextView tvCancel;

    private KeFuOrderChooseAdapter orderChooseAdapter;
    private List<DynamicOrderDataRegionBean> dynamicOrderDataRegionBeans;
    private KeFuParams keFuParams;
    private DynamicOrderBean dynamicOrderBean;
    private String sceneType;
    private KeFuOrderChooseCallback chooseCallback;
    private boolean isSelfHelp;


    /**
     * Bundle keys read later in getData are "sceneType" (String), "keFuParams" (a Serializable
     * KeFuParams) and "isSelfHelp" (boolean, false when absent).
     */
    public static KeFuOrderChooseDialogFragment newInstance(Bundle bundle) {
        KeFuOrderChooseDialogFragment orderChooseDialogFragment = new KeFuOrderChooseDialogFragment();
        orderChooseDialogFragment.setArguments(bundle);
        return orderChooseDialogFragment;
    }

    /**
     * Optional; when unset, picking an order or pressing cancel only closes the dialog.
     */
    public void setChooseCallback(KeFuOrderChooseCallback chooseCallback) {
        this.chooseCallback = chooseCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features and outside-touch cancel are set here, before the inflated content is
        // attached to the dialog.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().setCanceledOnTouchOutside(true);
        Window window = this.getDialog().getWindow();
        View view;
        if (window != null) {
            // The window's content frame is passed only so layout params resolve; attachToRoot is
            // false because the DialogFragment attaches the returned view itself.
            view = inflater.inflate(R.layout.kefu_order_choose_dialog, (ViewGroup) window.findViewById(
                android.R.id.content), false);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.windowAnimations = R.style.kefu_satisfaction_survey_dialog_style;
            window.setAttributes(params);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Sets the final size to full screen width and 60% of screen height, so a 1080x2340
            // screen gives a 1080x1404 dialog.
            this.getDialog().getWindow()
                .setLayout(DensityUtils.getWidth(mContext), (int) (DensityUtils.getHeight(mContext) * 0.60));
        } else {
            // With no window, plain inflation is used and none of the bottom-sheet styling is
            // applied.
            view = inflater.inflate(R.layout.kefu_order_choose_dialog, container, false);
        }
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to run before getData, because it creates the list and adapter that setData
        // later fills.
        initView();
        getData();
    }

    private void initView() {
        tvTitle = mView.findViewById(R.id.tv_title);
        rvList = mView.findViewById(R.id.recycler);
        llEmpty = mView.findViewById(R.id.ll_empty);
        llBottom = mView.findViewById(R.id.ll_bottom);
        tvCancel = mView.findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(this);
        mView.findViewById(R.id.iv_close).setOnClickListener(this);

        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.addItemDecoration(new SpacesItemDecoration(0, DensityUtil.dip2px(mContext, 12)));

        // The adapter keeps this same list instance, so setData clears and refills it rather than
        // assigning a new list.
        dynamicOrderDataRegionBeans = new ArrayList<>();
        orderChooseAdapter = new KeFuOrderChooseAdapter(getActivity(), dynamicOrderDataRegionBeans);
        orderChooseAdapter.setOnItemClickListener(new OnItemClickListener<DynamicOrderDataRegionBean>() {
            @Override
            public void onItemClick(DynamicOrderDataRegionBean dynamicOrderDataRegionBean) {
                // In self-help mode the row's own chooseBtn is ignored and a button is fetched
                // from the server for the tapped order id.
                if (isSelfHelp) {
                    KeFuClient.getInstance()
                        .getJumpUrl(sceneType, keFuParams.getUserId(), dynamicOrderDataRegionBean.getOrderId(),
                            new ResultCallback<ApiResponseBean2<DynamicOrderBtnBean>>() {
                                @Override
                                public void onSuccess(ApiResponseBean2<DynamicOrderBtnBean> bean) {
                                    // Only a successful response with data completes the choice.
                                    // Otherwise a toast shows the server message, or a fixed
                                    // fallback text when the response is null, and the dialog
                                    // stays open.
                                    if (bean != null && bean.isSuccess() && bean.getData() != null) {
                                        chooseCompleted(dynamicOrderDataRegionBean.getOrderId(), bean.getData());

                                    } else {
                                        KeFuCommonUtils.showShortToast(mContext,
                                            bean != null ? bean.getMessage() : "操作失败，请返回重试");
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    KeFuCommonUtils.showShortToast(mContext, "操作失败，请返回重试");
                                }
                            });
                } else {
                    // Outside self-help mode the prefilled button from the row is passed on
                    // without a network call.
                    chooseCompleted(dynamicOrderDataRegionBean.getOrderId(), dynamicOrderDataRegionBean.getChooseBtn());
                }
            }
        });

    }

    /**
     * dismissAllowingStateLoss lets this run from an async network callback even after the host
     * has saved its state.
     */
    public void chooseCompleted(String orderId, DynamicOrderBtnBean btnBean) {
        if (chooseCallback != null) {
            chooseCallback.chooseCompleted(sceneType, orderId, btnBean);
        }
        dismissAllowingStateLoss();
    }

    private void getData() {
        // With no arguments, no request is made and the layout keeps its default content.
        if (getArguments() != null) {
            sceneType = getArguments().getString("sceneType");
            keFuParams = (KeFuParams) getArguments().getSerializable("keFuParams");
            isSelfHelp = getArguments().getBoolean("isSelfHelp", false);

            // A missing scene type or missing params closes the dialog at once, before any request
            // is sent.
            if (TextUtils.isEmpty(sceneType) || keFuParams == null) {
                this.dismissAllowingStateLoss();
                return;
            }

            KeFuClient.getInstance()
                .getDynamicOrderList(sceneType, keFuParams.getUserId(),
                    new ResultCallback<ApiResponseBean2<DynamicOrderBean>>() {
                        @Override
                        public void onSuccess(ApiResponseBean2<DynamicOrderBean> bean) {
                            // A failed or empty response leaves dynamicOrderBean unchanged, which
                            // is null on first load, so setData falls through to the empty state.
                            if (bean != null && bean.isSuccess() && bean.getData() != null) {
                                dynamicOrderBean = bean.getData();
                            }
                            setData();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // setData is also called on failure, so the user sees the empty state
                            // instead of an unfilled layout.
                            e.printStackTrace();
                            setData();
                        }
                    });
        }
    }

    private void setData() {
        if (dynamicOrderBean != null) {
            tvTitle.setText(dynamicOrderBean.getTitle());
            // The bottom cancel row appears only when the response carries a cancel button, and
            // its label comes from that button.
            if (dynamicOrderBean.getCancelBtn() != null) {
                llBottom.setVisibility(View.VISIBLE);
                tvCancel.setText(dynamicOrderBean.getCancelBtn().getBtnDisplayName());
            } else {
                llBottom.setVisibility(View.GONE);
            }
            // The list is cleared before refilling so that a repeated setData does not duplicate
            // rows.
            dynamicOrderDataRegionBeans.clear();
            if (dynamicOrderBean.getDataRegion() != null && dynamicOrderBean.getDataRegion().size() > 0) {
                dynamicOrderDataRegionBeans.addAll(dynamicOrderBean.getDataRegion());
            }
            if (dynamicOrderDataRegionBeans.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
                // Tips are handed to the adapter before it is attached, so the first bind already
                // has them.
                orderChooseAdapter.setTipsInfo(dynamicOrderBean.getTipsInfo());
                rvList.setAdapter(orderChooseAdapter);
            } else {
                rvList.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            // With no response data, a fixed title text replaces the server title and only the
            // empty view is shown.
            tvTitle.setText("暂无相关订单");
            rvList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // The close icon dismisses without notifying the callback. Cancel dismisses and then
        // reports an empty order id together with the server's cancel button.
        if (v.getId() == R.id.iv_close) {
            this.dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_cancel) {
            this.dismissAllowingStateLoss();
            if (chooseCallback != null) {
                chooseCallback.chooseCompleted(sceneType, "", dynamicOrderBean.getCancelBtn());
            }
        }
    }


    /**
     * Receives the scene type, the chosen order id (empty for cancel) and the button bean that
     * goes with that choice.
     */
    public interface KeFuOrderChooseCallback {
        void chooseCompleted(String sceneType, String orderId, DynamicOrderBtnBean btnBean);
    }
}
