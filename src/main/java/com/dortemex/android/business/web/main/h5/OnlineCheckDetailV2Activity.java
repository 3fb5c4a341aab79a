/*
 * Shows an online check report in an X5 bridge web view and drives the bottom bar through which
 * staff either send a clean report to the customer or collect the customer's confirmation and
 * submit it. createView injects the routed ids, reads the launch flags, picks the page URL and
 * wires the buttons. initWebView gives the page a getData handler and a bottom-bar toggle, and
 * shows the bar once loading reaches 100. The confirm screen replies through onActivityResult,
 * which finishes the page or submits with the returned signature URL.
 */
package com.dortemex.android.business.web.main.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.AppConfig;
import com.dortemex.android.business.base.dialog.THEvaluateDialog;
import com.dortemex.android.business.base.result.BaseResult;
import com.dortemex.android.business.base.model.CarBrandModel;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.web.config.BusinessConfigHolder;
import com.dortemex.android.business.web.main.model.CarCheckInfo;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.view.statusbar.StatusBarUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.widget.TagView;
import com.dortemex.android.platform.HttpRequest2;
import com.dortemex.android.platform.RequestCallback;
import com.dortemex.android.platform.dialog.DialogHelper;
import com.dortemex.android.platform.dialog.MultiCheckDialog;
import com.dortemex.android.platform.dialog.model.MultiCheckButtonModel;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.network.token.TokenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in isNormal and isPreview, both set from the launch extras in
 * sendCarInfoToWeb; isPreview is cleared after a successful submit.
 */
public class OnlineCheckDetailV2Activity extends BaseH5Activity {

  /**
   * 是否已经全部正常了,即无异常项 为true配置全部正常,即无异常项
   */
  private boolean isNormal = false;

  private View bottomHighlight, bottomBtnLayout, closeTips, sendDirectlyView, customerConfirmLayout,
      goAdaptationQuotation, goAdaptationQuotationLongButton, goAdaptationQuotationLongButtonLayout,
      goAdaptationTipsLayout, downArrow;

  private TagView notYetConfirmedTag, confirmedTag, commitTag;

  /**
   * Controls the bottom bar after loading and what back navigation does: when false, leaving posts
   * the completion event and sets RESULT_OK.
   */
  private boolean isPreview;

  /**
   * Signature URL returned by the confirm screen; null until then, and sent to the service as an
   * empty string while missing.
   */
  private String signUrl;

  /**
   * Used for the car info lookup and forwarded to the confirm screen and to the routine check
   * list.
   */
  @Autowired(name = "recId")
  String receiveId;

  @Autowired(name = "checkId")
  String checkId;

  @Autowired(name = "reportUrl")
  String reportUrl;

  @Autowired(name = "isShowCommentDialog")
  boolean showCommentDialog;

  /**
   * May be null when no implementation is registered; each use in this class checks for that, so
   * the related buttons then do nothing.
   */
  private final IBusinessWebService businessWebService = THServiceManager.get(IBusinessWebService.class);
  private TextView hintText, addCheckItemButton;
  private View iconFontHint;

  /**
   * Preference key for the dismissed-tips flag: when a login dispatcher is registered, its account
   * id is put in front, so one account's dismissal does not hide the tips for another, e.g.
   * account 42 gives 42OnlineCheckDetailV2Activity_tips.
   */
  private final String tipsKeyPrefix =
      NullCheckUtils.checkNotNull(THServiceManager.get(ILoginDispatch.class))
          ? THServiceManager.get(ILoginDispatch.class).getAccountId() + "OnlineCheckDetailV2Activity_tips" : "OnlineCheckDetailV2Activity_tips";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if(this.showCommentDialog){
      THEvaluateDialog.newInstance(this, "SJ",null);
    }
  }

  /**
   * 把 type=3 的结果返回给上一步并关闭页面
   */
  private void finishWithTypeResult() {
    // Type 3 is also the value the confirm screen can send back in onActivityResult, which then
    // calls this same method, so both paths give the caller the same result.
    Intent backIntent = new Intent();
    backIntent.putExtra("type", 3);
    setResult(Activity.RESULT_OK, backIntent);
    finishTransparent();
  }

  @Override
  public int getLayoutId() {
    return R.layout.business_web_activity_online_check_detail_v2;
  }

  @Override
  public String getTrackUrl() {
    return "/onlineCheckV2/checkReport";
  }

  @Override
  public String getTrackPrefixName() {
    return trackTitle + " - ";
  }

  @Override
  public void createView() {
    // Injection comes first because the listeners and the URL building below read receiveId,
    // checkId and reportUrl.
    RouterLauncher.inject(this);
    mWebView = findViewById(R.id.wb);
    mProgressBar = findViewById(R.id.pb);
    // Uses mWebView, so it must follow the findViewById above.
    configureVideoParams();
    // Views must be bound before the branches below set colors, texts and visibility on them.
    initViews();
    goAdaptationQuotation.setOnClickListener(v -> {
      queryVinInfo(receiveId);
    });
    goAdaptationQuotationLongButton.setOnClickListener(v -> {
      queryVinInfo(receiveId);
    });
    View topContainer = findViewById(R.id.ll_online_check_top);

    // In the isZhuQueYUN configuration the quotation buttons and tips are hidden, and the confirm
    // and commit tags take the configured primary color for both normal and pressed states.
    if (BusinessConfigHolder.isZhuQueYUN()) {
      topContainer.setBackgroundResource(BusinessConfigHolder.config.getColorPrimary());
      int zhuQuColorPrimary = ContextCompat.getColor(this, BusinessConfigHolder.config.getColorPrimary());
      confirmedTag.setBackgroundNormalColor(zhuQuColorPrimary);
      confirmedTag.setBackgroundColorPressed(zhuQuColorPrimary);
      commitTag.setBackgroundNormalColor(zhuQuColorPrimary);
      commitTag.setBackgroundColorPressed(zhuQuColorPrimary);
      goAdaptationQuotation.setVisibility(View.GONE);
      goAdaptationQuotationLongButton.setVisibility(View.GONE);
      setBottomHintVisible(false);
    } else {
      goAdaptationQuotation.setVisibility(View.VISIBLE);
      goAdaptationQuotationLongButton.setVisibility(View.VISIBLE);
    }

    // Reads the isNormal, isPreview and isNeedCusSign extras and sets the title and tag texts; the
    // isNormal branch below depends on it having run.
    sendCarInfoToWeb();
    this.h5Url = reportUrl;
    // Without a reportUrl extra the page URL is built from the H5 host plus the checkId and
    // interfaceType query; if building throws, h5Url keeps its empty value.
    if (TextUtils.isEmpty(h5Url)) {
      try {
        this.h5Url = buildH5Url() + "?checkId=" + checkId + "&interfaceType=LANHU_NEW";
      } catch (Exception e) {
      }
    }
    // Clean reports offer a single send-to-customer button; reports with abnormal items show the
    // not-yet-confirmed and confirm row instead.
    if (isNormal) {
      sendDirectlyView.setVisibility(View.VISIBLE);
      customerConfirmLayout.setVisibility(View.GONE);
      bottomHighlight.setBackgroundColor(Color.parseColor("#DEF4EA"));
      iconFontHint.setVisibility(View.GONE);
      hintText.setText("上检无异常,可直接发送给客户");
      hintText.setTextColor(Color.parseColor("#1DB270"));
    } else {
      sendDirectlyView.setVisibility(View.GONE);
      customerConfirmLayout.setVisibility(View.VISIBLE);
      bottomHighlight.setBackgroundColor(Color.parseColor("#FAF4EB"));
      iconFontHint.setVisibility(View.VISIBLE);
      hintText.setText("上检有异常,需客户确认");
      hintText.setTextColor(Color.parseColor("#F15C52"));
    }
    // In the isZhuQueYUN configuration the tag finishes at once with type 3; otherwise a dialog
    // asks first, and only the back_receive choice finishes the page.
    notYetConfirmedTag.setOnClickListener(v -> {
      onClickTrack("not_confirm_click", "客户暂不确认 - 点击");
      if (BusinessConfigHolder.isZhuQueYUN()) {
        finishWithTypeResult();
      } else {
        List<MultiCheckButtonModel> data = new ArrayList<>();
        data.add(new MultiCheckButtonModel("back_receive", "保存结果并返回", true));
        data.add(new MultiCheckButtonModel("cancel", "取消", false));
        DialogHelper.showMultiCheckDialog(this, "提示",
            "客户不签字不影响三检和施工的完成，可让用户稍后签字或进入交车单统一签字确认", data, false,
            new MultiCheckDialog.MultiCheckSelectListener() {
              @Override
              public <T extends MultiCheckButtonModel> void onSelect(BaseDialog dialog, T item) {
                // The dialog is dismissed before either choice is handled, so cancel only tracks
                // and closes it.
                dialog.dismissAllowingStateLoss();
                switch (item.getButtonCode()) {
                  case "back_receive":
                    onClickTrack("not_confirm_click", "客户暂不确认 - 确定");
                    finishWithTypeResult();
                    break;
                  case "cancel":
                    onClickTrack("not_confirm_click", "客户暂不确认 - 取消");
                    break;
                  default:
                }
              }
            });
      }
    });

    sendDirectlyView.setOnClickListener(v -> {
      onClickTrack("send_to_customer_click", "直接发送给客户");
      // The isZhuQueYUN call passes no signature URL or callback, so the page stays open; the
      // other path closes with RESULT_OK and posts the completion event only when the send
      // succeeds.
      if (businessWebService != null) {
        if (BusinessConfigHolder.isZhuQueYUN()) {
          businessWebService.carCheckHelperSendReportToCustomer(this, checkId, businessWebService.getOnlineCheckV2Code());
        } else {
          businessWebService.carCheckHelperSendReportToCustomer(this, checkId,
              businessWebService.getOnlineCheckV2Code(), NullCheckUtils.checkNull(signUrl) ? "" : signUrl,
              (isSuccess, message) -> {
                if (isSuccess) {
                  postCheckCompletedEvent();
                  setResult(Activity.RESULT_OK);
                  finishTransparent();
                }
              });
        }
      }
    });

    confirmedTag.setOnClickListener(v -> {
      // The extra event is tracked only while the tag carries the confirm-and-submit text that
      // sendCarInfoToWeb sets for abnormal reports.
      if (confirmedTag.getText().toString().equals("客户确认并提交")) {
        onClickTrack("customer_confirm_online_check_click", "客户确认 - " + receiveId);
      }
      onClickTrack("confirm_click", "客户确认");
      goCustomerConfirm();
    });

    commitTag.setOnClickListener(v -> {
      onClickTrack("submit_report_click", "提交检测报告 - 点击");
      new AlertDialog.Builder(this).setTitle("提示")
          .setMessage("确定提交上线检查吗？提交后，无法撤回，请确认检测数据后操作。")
          .setPositiveButton("确定", (dialog, which) -> {
            onClickTrack("submit_report_click", "提交检测报告 - 确定");
            // Submits whatever signUrl holds; before the confirm screen has replied it is null and
            // goes out as an empty string.
            submitReport(signUrl);
          }).setNegativeButton("取消", (dialog, which) -> {
        onClickTrack("submit_report_click", "提交检测报告 - 取消");
      }).show();
    });
    onShowTrack("loaded_show", "加载");
  }

  /**
   * 客户签字
   */
  private void goCustomerConfirm() {
    // The confirm screen answers through onActivityResult under request code 0x407, which must
    // match the check made there.
    if (businessWebService != null) {
      Bundle bundle = new Bundle();
      bundle.putString("receiveId", receiveId);
      bundle.putString("checkId", checkId);
      bundle.putString("reportUrl", reportUrl);
      bundle.putString("checkType", businessWebService.getOnlineCheckV2Code());
      bundle.putInt("confirmType", businessWebService.getFirstCheckConfirmNum());
      businessWebService.goCarCheckCustomerAggConfirmActivity(this, bundle, 0x407);
    }
  }


  /**
   * Only binds views, apart from closeTips: it hides the tips and stores the per-account flag, so
   * onProgressChanged keeps them hidden on later loads.
   */
  private void initViews() {
    bottomHighlight = findViewById(R.id.ll_bottom_highlight);
    iconFontHint = findViewById(R.id.icon_font_hint);
    hintText = (TextView) findViewById(R.id.tv_hint);
    goAdaptationTipsLayout = findViewById(R.id.go_adaptation_tips_layout);
    downArrow = findViewById(R.id.down_arrow_iv);
    closeTips = findViewById(R.id.close_tips);
    closeTips.setOnClickListener(v -> {
      setBottomHintVisible(false);
      PreferenceStore.getInstance(OnlineCheckDetailV2Activity.this).saveBoolean(tipsKeyPrefix, true);
    });
    bottomBtnLayout = findViewById(R.id.fl_view_bottom_btn);
    sendDirectlyView = findViewById(R.id.tv_send_directly_to_customer);
    customerConfirmLayout = findViewById(R.id.ll_customer_confirm);
    notYetConfirmedTag = findViewById(R.id.tv_not_yet_confirmed);
    confirmedTag = findViewById(R.id.tv_confirmed);
    commitTag = findViewById(R.id.tv_commit);
    goAdaptationQuotation = findViewById(R.id.go_adaptation_quotation);
    goAdaptationQuotationLongButton = findViewById(R.id.go_adaptation_quotation_long_button);
    goAdaptationQuotationLongButtonLayout = findViewById(R.id.go_adaptation_quotation_long_button_layout);
  }


  /**
   * 提交上检报告，并带上客户签字地址
   *
   * @param url
   */
  private void submitReport(String url) {
    // Same service call as the direct send, here carrying the signature URL.
    // setFeedbackMode(false) runs on both outcomes; on success preview ends, only the commit tag
    // stays and the page reloads to show the submitted report, otherwise the message is shown.
    if (businessWebService != null) {
      businessWebService.carCheckHelperSendReportToCustomer(this, checkId,
          businessWebService.getOnlineCheckV2Code(), NullCheckUtils.checkNull(url) ? "" : url,
          (isSuccess, message) -> {
            setFeedbackMode(false);
            if (isSuccess) {
              isPreview = false;
              showCommitState();
              mWebView.reload();
            } else {
              showToast(message);
            }
          });
    }
  }

  /**
   * 显示提交报告标识
   */
  private void showCommitState() {
    // Leaves the commit tag as the only visible action in the bottom row.
    notYetConfirmedTag.setVisibility(View.GONE);
    goAdaptationQuotation.setVisibility(View.GONE);
    confirmedTag.setVisibility(View.GONE);
    commitTag.setVisibility(View.VISIBLE);
  }

  @Override
  public void initWebView() {
    super.initWebView();
    // Gives the page the API version, channel, token and checkId as a JSON string, through the
    // callback when one is passed.
    mWebView.registerHandler("getData", (data, function) -> {
      if (function != null) function.onCallBack(buildBridgeParams());
    });

    // The bar changes only when the page supplies a callback, and it can be shown only while
    // isPreview is true; any other case hides it.
    mWebView.registerHandler("hideOnlineCheckBottomView", (data, function) -> {
      if (function != null) {
        try {
          JSONObject jsonObject = new JSONObject(data);
          boolean visibility =
              jsonObject.optJSONObject("params").optBoolean("visibility");
          if (visibility && isPreview) {
            bottomHighlight.setVisibility(View.VISIBLE);
            bottomBtnLayout.setVisibility(View.VISIBLE);
          } else {
            bottomHighlight.setVisibility(View.GONE);
            bottomBtnLayout.setVisibility(View.GONE);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });

    mWebView.setProgressAndTitle(new BridgeWebView.ProgressListener() {
      @Override
      public void onReceivedTitle(WebView view, String title) {
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        mProgressBar.setProgress(newProgress);
        // Bottom controls change only once loading completes. In preview the bar and short
        // quotation button appear, and the tips show unless isZhuQueYUN or already dismissed;
        // otherwise the bar and tips hide and the long quotation button shows.
        if (newProgress == 100) {
          mProgressBar.setVisibility(View.GONE);
          if (isPreview) {
            bottomHighlight.setVisibility(View.VISIBLE);
            bottomBtnLayout.setVisibility(View.VISIBLE);
            setBottomHintVisible(!BusinessConfigHolder.isZhuQueYUN() && !PreferenceStore
                .getInstance(OnlineCheckDetailV2Activity.this)
                .getBoolean(tipsKeyPrefix, false));
            goAdaptationQuotation.setVisibility(BusinessConfigHolder.isZhuQueYUN() ? View.GONE
                : View.VISIBLE);
            goAdaptationQuotationLongButtonLayout.setVisibility(View.GONE);
          } else {
            bottomHighlight.setVisibility(View.GONE);
            bottomBtnLayout.setVisibility(View.GONE);
            setBottomHintVisible(false);
            goAdaptationQuotation.setVisibility(View.GONE);
            goAdaptationQuotationLongButtonLayout.setVisibility(View.VISIBLE);
          }
        }
      }
    });
  }

  /**
   * The token is read under a lock, and unLockToken after it releases that lock; keep the two
   * calls paired.
   */
  private String buildBridgeParams() {
    com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
    params.put("apiVersion", AppConfig.apiVersion);
    params.put("channel", AppConfig.versionTag);
    params.put("token", TokenManager.getInstance().getTokenValueWithLock());
    params.put("checkId", checkId);
    TokenManager.getInstance().unLockToken();
    return params.toJSONString();
  }

  private String buildH5Url() {
    // createView appends the checkId and interfaceType query to this path when no reportUrl was
    // passed.
    return getH5Host() + "/h5/sale2/#/shopRecord/inspectionReport";
  }

  /**
   * Fetches the car info for the record and opens the new maintenance page, filled with the car
   * model, customer name and phone, recId and mileage; on failure only the server message is
   * shown.
   */
  private void queryVinInfo(final String recId) {
    HashMap<String, String> params = new HashMap<>();
    params.put("recId", recId);
    HttpRequest2.builder(this,
        getApi(AppConfig.getShopGateWayHost(), R.string.get_car_info))
        .response(new RequestCallback<CarCheckInfo>() {
          @Override
          public void success(CarCheckInfo data) {
            IBusinessWebService service =
                THServiceManager.get(IBusinessWebService.class);
            CarBrandModel model = new CarBrandModel();
            model.setBrand(data.getCarBrand());
            model.setCarId(data.getCarId());
            model.setCarPlate(data.getCarPlate());
            model.setSalesName(data.getSalesName());
            model.setPaiLiang(data.getPaiLiang());
            model.setTotalMileage(data.getTotalMileage());
            model.setNian(data.getNian());
            model.setTID(data.getTid());
            model.setInTime(data.getInTime());
            model.setVehicle(data.getVehicle());
            model.setPaiLiang(data.getPaiLiang());
            model.setPropertyList(data.getCarProperties());
            model.setCarType(data.getCarType());
            model.setVehicleId(data.getVehicleId());
            if (service != null) {
              //进入新增养车页面
              try {
                Bundle bundle = new Bundle();
                if (NullCheckUtils.checkNotNull(data.getUserName()))
                  bundle.putString("userName", data.getUserName());
                if (NullCheckUtils.checkNotNull(data.getUserTel()))
                  bundle.putString("userTel", data.getUserTel());
                bundle.putSerializable("car", model);
                if (NullCheckUtils.checkNotNull(recId)) bundle.putString("recId", recId);
                // Mileage goes out as an int only if it parses: "12345" gives 12345, while "12.5"
                // or text is skipped and the rest of the bundle is still sent.
                if (NullCheckUtils.checkNotNull(data.getTotalMileage())) {
                  try {
                    bundle.putInt("mileage", Integer.parseInt(data.getTotalMileage()));
                  } catch (NumberFormatException e) {
                    // 里程无法解析为整数时不传里程
                  }
                }
                bundle.putString("customerUserID", data.getUserId());
                service.goNewCarMaintenance(OnlineCheckDetailV2Activity.this,
                    bundle);
              } catch (NumberFormatException e) {
              }
            }
          }

          @Override
          public void failed(int code, String msg, String requestId) {
            showToast(msg);
          }
        })
        .build()
        .get(params);
  }

  private String trackTitle = "";

  /**
   * Sets both the title and trackTitle, which getTrackPrefixName puts before tracked names, so
   * events after a submit carry the non-preview title.
   */
  private void setFeedbackMode(boolean isPreviewMode) {
    TextView tv_title = findViewById(R.id.tv_title);
    trackTitle = isPreviewMode ? "上检报告预览" : "上检报告";
    tv_title.setText(trackTitle);
  }

  /**
   * isPreview must already be read, which sendCarInfoToWeb does before calling this.
   */
  private void initTitleBar() {
    setFeedbackMode(isPreview);
    StatusBarUtils.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
    findViewById(R.id.back).setOnClickListener(v -> backAndFinishActivity());
    addCheckItemButton = (TextView) findViewById(R.id.tv_add);
    addCheckItemButton.setOnClickListener(view -> {
      if (businessWebService != null) {
        // After the item dialog, routine items open the routine check list with the same ids and
        // close this page, while other items reload the report in place; nothing happens when no
        // refresh is needed.
        businessWebService.showSelectCheckItemDialog(this, checkId, receiveId,
            (isNeedRefresh, isRoutine) -> {
              onClickTrack("add_check_item_click", "新增检查项");
              if (isNeedRefresh) {
                if (isRoutine) {
                  RouterNavigation navigation = new RouterNavigation(this,
                      "/businessCheckCar/onlineRoutineCheckList");
                  navigation.addStringParams("checkId", checkId);
                  navigation.addStringParams("recId", receiveId);
                  navigation.addStringParams("reportUrl", reportUrl);
                  navigation.openRouter();
                  finishTransparent();
                } else {
                  showToast("内容已更新");
                  mWebView.reload();
                }
              }
            });
      }
    });
  }

  private void sendCarInfoToWeb() {
    Intent intent = getIntent();
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      boolean isNeedCusSign = false;
      // If there are no extras, isNormal and isPreview both stay false and isNeedCusSign stays
      // false.
      if (bundle != null) {
        //isNormal = false 开启客户确认
        //isNormal = true 开启返回按钮
        isNormal = bundle.getBoolean("isNormal", true);
        isPreview = bundle.getBoolean("isPreview");
        //是否需要客户签字
        isNeedCusSign = bundle.getBoolean("isNeedCusSign");
      }
      initTitleBar();
      if (isNormal) {
        notYetConfirmedTag.setText("返回");
        confirmedTag.setText("发送报告至客户");
      } else {
        confirmedTag.setText("客户确认并提交");
        // Abnormal reports that need no customer signature go straight to the commit-tag state.
        if (isNeedCusSign) {
          confirmedTag.setVisibility(View.VISIBLE);
        } else {
          showCommitState();
        }
      }
    }
  }

  /**
   * The tips layout and its arrow always change visibility together.
   */
  private void setBottomHintVisible(boolean isVisible) {
    if (isVisible) {
      goAdaptationTipsLayout.setVisibility(View.VISIBLE);
      downArrow.setVisibility(View.VISIBLE);
    } else {
      goAdaptationTipsLayout.setVisibility(View.GONE);
      downArrow.setVisibility(View.GONE);
    }
  }

  /**
   * 配置X5内核的视频播放参数
   */
  private void configureVideoParams() {
    // When getX5WebViewExtension returns null, no video params are set.
    if (mWebView.getX5WebViewExtension() != null) {
      Bundle data = new Bundle();
      data.putBoolean("standardFullScreen", false);
      data.putBoolean("supportLiteWnd", true);
      data.putInt("DefaultVideoScreen", 2);
      mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
    }
  }

  @Override
  public boolean backAndFinishActivity() {
    // Outside preview, leaving counts as finishing the check: the completion event is posted and
    // RESULT_OK is set before the base class finishes.
    if (!isPreview) {
      onClickTrack("back_btn_click", "返回");
      postCheckCompletedEvent();
      setResult(Activity.RESULT_OK);
    }
    return super.backAndFinishActivity();
  }

  private void postCheckCompletedEvent() {
    // Posted on the default EventBus after a successful direct send and when backing out of a
    // non-preview report.
    org.greenrobot.eventbus.EventBus.getDefault().post(new BaseResult(2005, "上检已完成！"));
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // From the confirm screen, type 3 finishes with type 3 and type 2 stores its signUrl and
    // submits it; any other type or a result that is not OK leaves the page as it is.
    if (resultCode == RESULT_OK && requestCode == 0x407) {
      int type = data.getIntExtra("type", 0);
      if (type == 3) {
        finishWithTypeResult();
      } else if (type == 2) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
          signUrl = bundle.getString("signUrl");
          submitReport(signUrl);
        }
      }
    }
  }
}
