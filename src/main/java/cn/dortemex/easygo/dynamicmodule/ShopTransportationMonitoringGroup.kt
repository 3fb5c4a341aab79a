/*
 * Builds one monitoring card from the menu group. Once initGroupView has made it, it asks for code
 * and value pairs and turns those coded normal and abnormal into the card's two labels. Each
 * success rewrites both labels and redraws the card.
 */
package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.platform.OperationMonitoringCard
import cn.dortemex.easygo.getShopApi
import cn.dortemex.easygo.model.CodeValueModel
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback

/**
 * 门店营运监控: how many of the user's shops run normally and how many abnormally (codes "normal", "abnormal").
 */
class ShopTransportationMonitoringGroup : BaseDynamicModule() {
    var group: OperationMonitoringCard? = null

    override fun initGroupView(activity: Activity?, groupModel: ModuleGroupModel?, horizontalNum: Int): OperationMonitoringCard? {
        groupModel?.let {
            group = OperationMonitoringCard(ModuleItemMenuModel().apply {
                code = it.code
                action = it.action
                name = it.name
            })
        }
        return group
    }

    override fun getData() {
        group?.let { getMonitoring(it) }
    }

    private fun getMonitoring(card: OperationMonitoringCard) {
        HttpRequest2.builder(null, getShopApi(R.string.get_shop_operation_monitoring))
                .loading(false)
                .response(object : RequestCallback<List<CodeValueModel>>() {
                    override fun success(list: List<CodeValueModel>?) {
                        // A later pair with the same code replaces an earlier one, and a null
                        // value counts as 0.
                        val counts = list.orEmpty().associate { it.code to (it.value ?: 0) }
                        // A missing code shows 0, e.g. if only normal=5 returns, the labels read
                        // 正常(5家) and 异常(0家). Other codes are ignored.
                        card.normalContent = "正常(${counts["normal"] ?: 0}家)"
                        card.abnormalContent = "异常(${counts["abnormal"] ?: 0}家)"
                        card.notifyChanged()
                    }

                    // On failure the labels stay as they were.
                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                    }
                })
                .build().postBody()
    }
}
