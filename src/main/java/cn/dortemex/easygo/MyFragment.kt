/*
 * Builds the "my" home tab on top of the dynamic-configuration fragment. The base class supplies
 * module groups; this class turns the logout and version codes into its own card or text and
 * passes every other code back to the base. Once the view exists it fills avatar and name, and for
 * isQplUser users getData loads the trader name and QR image. The shop-change icon opens the
 * trader list under request 4000, whose result goes through changeMerchant and refreshToken to
 * store a new token and reload the trader data. Card taps either log out or open the card's URL.
 */
package cn.dortemex.easygo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.dortemex.easygo.databinding.LayoutHomePageMyBinding
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.cardview.CommonRoundButtonCard
import cn.dortemex.easygo.model.BottomMenuModel
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.UserInfoModel
import cn.dortemex.easygo.platform.user.UserManager
import cn.dortemex.easygo.platform.view.preview.entity.Img
import cn.dortemex.easygo.view.PreviewPictureActivity
import cn.dortemex.easygo.viewmodel.MyViewModel
import com.huawei.hms.hmsscankit.ScanUtil
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.permission.dialog.PermissionRequest
import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback
import com.dortemex.android.lib.toast.ToastHelper
import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.lib.widget.group.linearlayout.EllipsizeLayout
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback
import com.dortemex.android.platform.sensor.bury.SensorBury
import com.dortemex.android.platform.util.ParamsUtils
import com.xwray.groupie.OnItemClickListener
import com.xwray.groupie.plusAssign
import java.io.Serializable

class MyFragment : BaseDynamicConfigurationFragment<LayoutHomePageMyBinding, MyViewModel>() {


    override fun getLayoutId(): Int {
        return R.layout.layout_home_page_my
    }

    override fun initVariableId(): Int {
        return 12
    }

    override fun onLazyLoad() {
        // recyclerView is taken from the binding before super.onLazyLoad runs, so it is already
        // set for anything the base load does with it.
        recyclerView = viewBinding!!.recyclerView
        super.onLazyLoad()
    }


    override fun initView(modelList: List<ModuleGroupModel>?) {
        super.initView(modelList)
        // The menu request may answer after the user left the page and the view is gone.
        if (view == null) return
        ImageLoaderUtils.displayIcon(requireView().findViewById<View>(R.id.qri_icon), UserManager.getInstance().userAvatar)
        requireView().findViewById<TextView>(R.id.tvName).setText(UserManager.getInstance().userChineseName)
        // Only isQplUser users trigger getData and see the merchant row; for everyone else the row
        // is hidden.
        if (UserManager.getInstance().isQplUser) {
            //企云仓商户
            getData()
            requireView().findViewById<EllipsizeLayout>(R.id.llQplMerchant).visibility = View.VISIBLE
        } else {
            requireView().findViewById<EllipsizeLayout>(R.id.llQplMerchant).visibility = View.GONE
        }

        // 切换商户
        requireView().findViewById<ImageView>(R.id.ivChangeShop).setOnClickListener {
            SensorBury.trackClickElement("action_click",
                    "/app/my", "我的 - 切换门店", "");
            // Request code 4000 ties this page's result to the merchant change in
            // onActivityResult.
            val intent = Intent(activity, H5ContainerActivity::class.java)
            intent.putExtra("url", AppConfig.getQplH5Host() + "/qpl-fed/sale/index.html#/traderList")
            startActivityForResult(intent, 4000)
        }

        requireView().findViewById<QMUIRadiusImageView>(R.id.qri_qr).setOnClickListener {
            // The preview gets a one-item list with the current saleUrlOrCode, so it shows
            // whatever getData stored last.
            val paths: MutableList<Img> = mutableListOf()
            paths.add(Img(saleUrlOrCode))
            val intent = Intent(activity, PreviewPictureActivity::class.java)
            intent.putExtra("isNeedDel", false)
            intent.putExtra("position", 0)
            intent.putExtra("imglist", paths as Serializable)
            activity?.startActivity(intent)
        }

        // 点击版本号打开扫码
        requireView().findViewById<TextView>(R.id.tvVersion).setOnClickListener {
            activity?.let {
                // Scanning starts only after camera and storage permission are granted; a cancel
                // does nothing.
                PermissionRequest.requestCameraStorage(it, object : PermissionCallback {
                    override fun onUserCancelPermission(vararg permission: String?) {
                    }

                    override fun onHasPermission() {
                        ScanUtil.startScan(activity, 3000, null);
                    }
                })
            }
        }
    }

    override fun populateAdapter(moduleModel: ModuleGroupModel?) {
        // Null models are skipped; only the code decides how a module is shown.
        moduleModel ?: return
        when (moduleModel.horizontalNum) {
            else -> {
                when (moduleModel.code) {
                    "group_my_logout" -> {//退出登陆
                        // The card carries "group_my_logout" as its action, the same string the
                        // click listener tests to log out.
                        groupAdapter += CommonRoundButtonCard(
                                "退出登录",
                                moduleModel.code
                        )
                    }
                    "group_my_app_version" -> { //版本号
                        // The version code adds no card; it fills tvVersion with this package's
                        // installed versionName through app_current_version_number and makes it
                        // visible.
                        val versionTxtView = viewBinding?.tvVersion ?: null
                        versionTxtView?.let { txtView ->
                            txtView.text = getString(R.string.app_current_version_number,
                                    txtView.context.packageManager.getPackageInfo(txtView.context.packageName, 0).versionName)
                            txtView.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        super.populateAdapter(moduleModel)
                    }
                }
            }
        }
    }

    override fun getOnItemClickListener(): OnItemClickListener? {
        // Only BaseCardItem items with a non-empty actionUrl react. Each tap is tracked first,
        // then the URL either logs out or goes to openH5OrEwActivity with request code 0.
        return OnItemClickListener { item, _ ->
            if (item is BaseCardItem && !TextUtils.isEmpty(item.actionUrl)) {
                SensorBury.trackClickElement("action_click",
                        "/app/my", "我的 - ${item.actionName ?: ""}", "");

                if (item.actionUrl == "group_my_logout") {
                    //退出登录
                    quitApp(activity)
                }else{

                    openH5OrEwActivity(activity, item.actionUrl.toString(), 0)
                }
            }
        }
    }

    /**
     * 企云仓绑定数据
     */
    private var saleUrlOrCode: String? = ""

    /**
     * 绑定数据
     */
    private fun getData() {
        // GET for the current user's trader info; a null answer changes nothing.
        val request = HttpRequest2.builder(activity,
                getShopApi(R.string.get_my_user_info))
                .response(object : RequestCallback<UserInfoModel>() {
                    override fun success(successData: UserInfoModel?) {
                        if (successData != null) {

                            // saleUrlOrCode is stored before the view check, so the QR preview
                            // keeps the latest value even if the view is gone.
                            saleUrlOrCode = successData.saleUrlOrCode
                            // The answer may arrive after the view is destroyed; UI updates stop
                            // here.
                            val rootView = view ?: return
                            rootView.findViewById<TextView>(R.id.tvShopName)
                                    .text = successData.traderName

                            // The QR image is shown and loaded only when saleUrlOrCode passes
                            // checkNotNull, otherwise hidden.
                            if (NullCheckUtils.checkNotNull(successData.saleUrlOrCode)) {
                                rootView.findViewById<QMUIRadiusImageView>(R.id.qri_qr).visibility = View.VISIBLE
                                ImageLoaderUtils.displayIcon(rootView.findViewById<View>(R.id.qri_qr), successData.saleUrlOrCode ?: "")

                            } else {
                                rootView.findViewById<QMUIRadiusImageView>(R.id.qri_qr).visibility = View.GONE
                            }
                        }
                    }

                    // On failure nothing changes, so the last shown trader data stays.
                    override fun failed(code: Int, message: String?, failedData: String?) {
                    }
                })
                .build()
        request.get()
    }

    /**
     * 切商户接口
     */
    private fun changeMerchant(tradeName: String?, traderId: String?) {
        // Passes traderId on with an empty completion block.
        refreshToken(traderId) {
        }
    }

    /**
     * Posts {"traderId": traderId} through getExpandedParams to the QPL token API, then stores the
     * returned token and reloads data.
     */
    private fun refreshToken(traderId: String?, refreshOK: () -> Unit) {
        val body = com.alibaba.fastjson.JSONObject()
        body["traderId"] = traderId

        val request = HttpRequest2.builder(
                activity, getShopApi(R.string.get_qpl_token))
                .response(object : RequestCallback<String>() {
                    override fun success(successData: String?) {
                        // The toast and the callback run before the body is parsed.
                        ToastHelper.showInfo(activity, "切换成功")
                        // 刷新数据
                        refreshOK.invoke()
                        // If successData is null or not a JSON object, org.json throws here and
                        // nothing below runs.
                        var ret = org.json.JSONObject(successData)
                        //存储企云仓token
                        var qplToken = ret.optString("qplToken")
                        // optString turns a JSON null into the text "null", so a response such as
                        // {"qplToken": null} is skipped like an empty token.
                        if (!TextUtils.isEmpty(qplToken) && !TextUtils.equals("null", qplToken)) {
                            // Expiry, refresh token and traderId are stored only together with a
                            // usable token; traderId comes from the response, not the request.
                            var expiresIn = ret.optInt("qplExpiresIn")
                            var refreshToken = ret.optString("qplRefreshToken")
                            UserManager.getInstance().saveQPLUserAccessToken(qplToken, refreshToken, expiresIn)
                            UserManager.getInstance().traderId = ret.optString("traderId")
                        }
                        // The trader data is reloaded whether or not a token was saved, and
                        // refreshMerchant is called when the host is IndexMainActivity.
                        getData()
                        if (activity is IndexMainActivity) {
                            (activity as IndexMainActivity).refreshMerchant()
                        }
                    }

                    override fun failed(code: Int, message: String?, failedData: String?) {
                        ToastHelper.showInfo(activity, "切换商户失败:${message}")
                    }

                })
                .build()
        request.postBody(ParamsUtils.getExpandedParams(body, false))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or a cancelled result leaves the current merchant unchanged.
        if (requestCode == 4000 && resultCode == Activity.RESULT_OK) {
            // The trader list page answers through th_close_page, which hands its back_data JSON over as the
            // "backData" extra. A missing traderId is passed through as null into the request body.
            val backData = org.json.JSONObject(data?.getStringExtra("backData")?.takeUnless { it.isEmpty() } ?: "{}")
            // With a null fallback, optString returns null for absent keys, e.g.
            // {"traderName":"A"} gives traderId null and traderName "A".
            val traderId = backData.optString("traderId", null)
            val traderName = backData.optString("traderName", null)
            changeMerchant(traderName, traderId)
        }
    }

    companion object {

        /**
         * Both values go into the arguments bundle as serializables under "menuModel" and
         * "content"; either may be null.
         */
        fun newInstance(menuModel: BottomMenuModel?, content: ArrayList<ModuleGroupModel>? = null) =
                MyFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("menuModel", menuModel)
                        putSerializable("content", content)
                    }
                }
    }

}
