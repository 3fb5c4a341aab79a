/*
 * Builds a Groupie section for a shop business diagnosis. The section's header is a summary card
 * and its footer is a FooterCard. getData posts a request for the totals. On success, the summary
 * card gets the total diagnosis figures, and the section body is rebuilt with one card per shop,
 * each linking to a page for that shop. Both the section and the summary card must first be
 * created by initGroupView.
 */
package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.cardview.FooterCard
import cn.dortemex.easygo.cardview.platform.BusinessDiagnosisCard
import cn.dortemex.easygo.getShopApi
import cn.dortemex.easygo.model.DiagnoseMonthModel
import cn.dortemex.easygo.model.DiagnoseMonthResponseModel
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.util.WeakRef
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback
import com.dortemex.android.platform.util.ParamsUtils
import com.xwray.groupie.Section

class GroupShopBusinessDiagnosisImpl : BaseDynamicModule() {
    private var group: Section? = null
    private var card: BusinessDiagnosisCard? = null
    private var action: String? = null
    /**
     * The activity is held through a WeakRef delegate, so it can read back as null by the time the
     * request is built.
     */
    private var currentActivity : Activity? by WeakRef()

    override fun initGroupView(activity: Activity?, groupModel: ModuleGroupModel?, horizontalNum: Int): Section? {
        currentActivity = activity
        if (groupModel != null) {
            val menuModel = ModuleItemMenuModel()
            menuModel.code = groupModel.code
            action = groupModel.action
            menuModel.action = action
            menuModel.name = groupModel.name
            // The card is passed to Section's constructor, which makes it the section's header
            // rather than one of its child rows.
            card = BusinessDiagnosisCard(menuModel, action = menuModel.action)

            group = Section(card).apply {
                setFooter(FooterCard())
            }
        }
        return group
    }

    override fun getData() {
        // Both the section and the card must exist, so a null groupModel makes this a no-op.
        group?.let { section ->
            card?.let {
                getShopBusinessDiagnosisData(section, it)
            }
        }
    }

    private fun getShopBusinessDiagnosisData(section: Section, card: BusinessDiagnosisCard) {
        val param = JSONObject()
        // The body is sent as an expanded copy of this JSON, made by
        // ParamsUtils.getExpandedParams.
        param["total"] = true

        HttpRequest2
                .builder(currentActivity, getShopApi(R.string.get_shop_diagnostic_list))
                .loading(false)
                .response(object : RequestCallback<DiagnoseMonthResponseModel>() {
                    override fun success(model: DiagnoseMonthResponseModel?) {
                        if (model != null) {
                            // 处理合计数据
                            if (model.totalDiagnoseMonthVO == null) {
                                // A missing total is replaced with an empty model, so the summary
                                // card always receives an object that carries shopRatio.
                                model.totalDiagnoseMonthVO = DiagnoseMonthModel()
                            }
                            model.totalDiagnoseMonthVO?.apply {
                                this.shopRatio = model.shopRatio
                            }
                            card.diagnoseMonthModel = model.totalDiagnoseMonthVO

                            section.apply {
                                // Old per-shop rows are removed before adding the new ones, so
                                // calling getData again does not add duplicate rows. A null list
                                // leaves the body empty.
                                clear()
                                model.list?.forEach {
                                    // Each row links to its own shop. For example, shopId 42 gives
                                    // the H5 host followed by
                                    // "/tuhuyixing/data-center/#/businessAnalysis?shopId=42".
                                    val h5Url = AppConfig.getH5Host() + "/tuhuyixing/data-center/#/businessAnalysis?shopId=${it.shopId}"
                                    add(BusinessDiagnosisCard(model = null, action = h5Url, diagnoseMonthModel = it))
                                }
                            }
                        }
                        // The section is refreshed even when the model is null. A failed request
                        // changes nothing.
                        section.notifyChanged()
                    }

                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                    }
                })
                .build()
                .postBody(ParamsUtils.getExpandedParams(param, false))
    }
}
