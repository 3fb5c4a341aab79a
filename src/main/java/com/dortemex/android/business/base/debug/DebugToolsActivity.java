/*
 * Debug screen that shows the build time and current API environment and offers buttons for a mock
 * settings screen, a web view test page, opening a page by typed or scanned address, and switching
 * the server environment. onCreate binds the views first, then initContent wires every clickable
 * view to the single onClick dispatcher. Typed and scanned addresses both go through openTarget,
 * which sends http and https addresses to a common H5 route and passes anything else to the router
 * as a route string. The environment menu is built once on first use, reused after that, and
 * dismissed in onDestroy if still showing.
 */
package com.dortemex.android.business.base.debug;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.dortemex.mock.THMocker;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.debug.service.IDebugToolService;
import com.dortemex.android.business.base.env.EnvironmentManager;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterLauncher;
import com.dortemex.android.lib.util.ToastManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.app.ActivityHooks;
import com.dortemex.android.lib.util.storage.statusbar.StatusBarUtils;
import com.dortemex.android.platform.scancode.qrcode.ScanCodeActivity;

public class DebugToolsActivity extends FragmentActivity implements View.OnClickListener {

    TextView envText;
    TextView buildTimeText;
    Button mockButton;
    Button ewButton;
    Button changeEnvButton;
    Button h5InputButton;
    Button h5ScanButton;

    QMUIDialog envDialog;
    /**
     * Lets onActivityResult recognise the scanner's result; results for any other request code are
     * ignored.
     */
    private final int scanRequestCode = 12000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate, so the orientation hook is applied before the framework's
        // own creation steps.
        ActivityHooks.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_base_debug_home_activity);
        // bindViews must run before initContent, because initContent calls methods on the fields
        // assigned here.
        bindViews();
        initContent();
    }

    private void bindViews() {
        envText = findView(R.id.tv_currentEnvir);
        buildTimeText = findView(R.id.tv_buildTime);
        mockButton = findView(R.id.btn_mock);
        ewButton = findView(R.id.bt_ew);
        h5InputButton = findView(R.id.bt_h5_input);
        h5ScanButton = findView(R.id.bt_h5_scan);
        changeEnvButton = findView(R.id.btn_change_environment);
        StatusBarUtils.setTitleBarColor(this, findView(R.id.status_bar), R.color.th_color_white, true);
    }

    private void initContent() {
        findView(R.id.ivBack).setOnClickListener(this);
        mockButton.setOnClickListener(this);
        ewButton.setOnClickListener(this);
        h5InputButton.setOnClickListener(this);
        h5ScanButton.setOnClickListener(this);
        changeEnvButton.setOnClickListener(this);
        // The debug service may not be registered; when it is null the build time shows as an
        // empty string.
        IDebugToolService debugToolService = THServiceManager.get(IDebugToolService.class);
        String buildTime = debugToolService == null ? "" : debugToolService.getBuildTime();
        buildTimeText.setText("version：1.0 构建时间：" + buildTime);
        String currentEnvName;
        // Maps the initial environment to its menu label, for example Environment_PRODUCTION shows
        // as RELEASE; any value not listed gets an empty label.
        switch (EnvironmentManager.getInstance().getInitApiEnvironment()) {
            case Environment_WORK:
                currentEnvName = "WORK";
                break;
            case Environment_UT:
                currentEnvName = "UT";
                break;
            case Environment_TUHUTEST:
                currentEnvName = "TUHUTEST";
                break;
            case Environment_PRODUCTION:
                currentEnvName = "RELEASE";
                break;
            default:
                currentEnvName = "";
                break;
        }
        envText.setText("当前环境： " + currentEnvName);
        // Tapping the environment label opens the same environment menu as the change-environment
        // button.
        envText.setOnClickListener(this);
    }

    /**
     * The return type is inferred from the assignment target, so no cast is written; a mismatched
     * view type throws ClassCastException at the assignment.
     */
    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onClick(View view) {
        // Every listener set in initContent lands here and is told apart only by view id.
        int viewId = view.getId();
        if (viewId == R.id.ivBack) {
            finish();
        } else if (viewId == R.id.btn_mock) {
            THMocker.get().openSettingActivity();
        } else if (viewId == R.id.bt_ew) {
            // Without the debug service, a fixed router address is opened instead of the service's
            // test screen.
            IDebugToolService debugToolService = THServiceManager.get(IDebugToolService.class);
            if (debugToolService == null) {
                RouterLauncher.goActivityByRouter("tuhushop:///common/enhancedWebView?id=shop-standard&path=/shopOperationStandardization/businessManage");
            } else {
                debugToolService.openEwTestActivity();
            }
        } else if (viewId == R.id.bt_h5_input) {
            QMUIDialog.EditTextDialogBuilder inputDialog = new QMUIDialog.EditTextDialogBuilder(this);
            inputDialog.setTitle("提示").setPlaceholder("输入页面地址").setCanceledOnTouchOutside(false).addAction("取消", (dialog, index) -> {
                dialog.dismiss();
            }).addAction("确认", (dialog, index) -> {
                // The dialog closes first in either case; an empty entry shows a toast and opens
                // nothing.
                dialog.dismiss();
                String url = inputDialog.getEditText().getText().toString();
                if (TextUtils.isEmpty(url)) {
                    ToastManager.getInstance().showShort(DebugToolsActivity.this, "请输入页面地址", 0);
                } else {
                    openTarget(url);
                }
            }).show();
        } else if (viewId == R.id.bt_h5_scan) {
            // The scanned text comes back through onActivityResult under scanRequestCode.
            startActivityForResult(new Intent(this, ScanCodeActivity.class), scanRequestCode);
        } else if (viewId == R.id.tv_currentEnvir || viewId == R.id.btn_change_environment) {
            showListDialog();
        }
    }

    /**
     * Shared by the typed-address dialog and the scan result, so both follow the same routing
     * rules.
     */
    private void openTarget(String target) {
        // Null or empty targets are ignored silently.
        if (!TextUtils.isEmpty(target)) {
            if (target.startsWith("http://") || target.startsWith("https://")) {
                H5Config h5Config = new H5Config();
                // The same address is set for release, UT and work, so the page opened does not
                // depend on the current environment.
                h5Config.setNeedBar(true);
                h5Config.setReleaseUrl(target);
                h5Config.setUtUrl(target);
                h5Config.setWorkUrl(target);
                RouterLauncher.goActivityByRouterWithH5Config(this, Uri.parse("/h5/commonOrigin"), h5Config);
            } else {
                RouterLauncher.goActivityByRouter(target);
            }

        }
    }

    /**
     * 选择服务器环境
     */
    public void showListDialog() {
        // Built only on first call; the debug service looked up here is captured by the item
        // handlers and reused each time the dialog is shown again.
        if (envDialog == null) {
            IDebugToolService debugToolService = THServiceManager.get(IDebugToolService.class);
            QMUIDialog.MenuDialogBuilder envBuilder = new QMUIDialog.MenuDialogBuilder(this);
            // Each item passes its position in the menu, 0 to 4, to setApiEnvironment; tapping UT
            // passes 1, so items and numbers must be kept in the same order.
            envDialog = envBuilder.setTitle("请选择服务器")
                    .addItem("WORK", (dialog, which) ->
                            EnvironmentManager.getInstance().setApiEnvironment(0, debugToolService))
                    .addItem("UT", (dialog, which) ->
                            EnvironmentManager.getInstance().setApiEnvironment(1, debugToolService))
                    .addItem("TUHUTEST", (dialog, which) ->
                            EnvironmentManager.getInstance().setApiEnvironment(2, debugToolService))
                    .addItem("RELEASE", (dialog, which) ->
                            EnvironmentManager.getInstance().setApiEnvironment(3, debugToolService))
                    .addItem("TUHUTEST_免登录", (dialog, which) ->
                            EnvironmentManager.getInstance().setApiEnvironment(4, debugToolService))
                    .create();
            envDialog.setCancelable(true);
            envDialog.setCanceledOnTouchOutside(true);
        }
        envDialog.show();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still on screen would otherwise stay attached to the destroyed activity's
        // window.
        if (envDialog != null && envDialog.isShowing()) {
            envDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries extras is used; a cancelled scan does nothing.
        if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
            if (requestCode == scanRequestCode) {
                // The scanned text is read from the "code" extra and routed like a typed address,
                // so an empty scan is ignored.
                String content = data.getStringExtra("code");//扫码内容
                openTarget(content);
            }


        }
    }
}
