/*
 * Shows a store-status card with normal and abnormal counts, and opens a web page for each count
 * when it is tapped. bind writes the mutable content fields into the views and attaches click
 * listeners. Each click records a tracking event through SensorBury, then starts
 * H5ContainerActivity with a URL whose abnormal parameter tells the two lists apart.
 */
package cn.dortemex.easygo.cardview.platform

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.dortemex.easygo.H5ContainerActivity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.basicinfo.AppConfig
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.ModuleItemMenuModel
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.platform.sensor.bury.SensorBury
import com.xwray.groupie.GroupieViewHolder

/**
 * 门店运营状态
 */
class OperationMonitoringCard(
    private val model: ModuleItemMenuModel, var normalContent: CharSequence? = "正常(0家)",
    var abnormalContent: CharSequence? = "异常(0家)"
) : BaseCardItem(model.action, model.name) {

    override fun getLayout() = R.layout.layout_home_page_shop_operate_status

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.root?.let { root ->
            root.findViewById<TextView>(R.id.tvTitle).text = model.name
            // The two content fields are var, so a caller can change them, and the new text
            // appears on the next bind.
            root.findViewById<TextView>(R.id.tvNormalContent).text = normalContent
            root.findViewById<TextView>(R.id.tvAbnormalContent).text = abnormalContent
            // The arrow icon is hidden whenever NullCheckUtils.checkNull(model.action) returns
            // true.
            root.findViewById<ImageView>(R.id.ivIcon).visibility =
                if (NullCheckUtils.checkNull(model.action)) View.GONE else View.VISIBLE
            // The listeners are set again on every bind, replacing any listener left on a reused
            // view.
            root.findViewById<QMUIRoundLinearLayout>(R.id.llNormal).setOnClickListener {
                onNormalClick(
                    root,
                    it
                )
            }
            root.findViewById<QMUIRoundLinearLayout>(R.id.llAbnormal).setOnClickListener {
                onAbnormalClick(
                    root,
                    it
                )
            }
        }
    }

    /**
     * Sends the "normal" click event first, then opens the web container on the store search page
     * with abnormal=0.
     */
    private fun onNormalClick(root: View, it: View?) {
        SensorBury.trackClickElement(
            "action_click",
            "/app/home",
            "首页 - 门店营运监控正常",
            ""
        )
        // The activity is started from the root view's context, and the full URL is built from
        // AppConfig.getH5Host() plus a fixed path.
        val intent = Intent(root.context, H5ContainerActivity::class.java)
        intent.putExtra(
            "url",
            AppConfig.getH5Host() + "/example-app/shop-operation/#/pages/searchShop/index?isBack=true&abnormal=0"
        )
        root.context.startActivity(intent)
    }

    /**
     * Matches onNormalClick except for the event label and abnormal=1, which opens the
     * abnormal-store list.
     */
    private fun onAbnormalClick(root: View, it: View?) {
        SensorBury.trackClickElement(
            "action_click",
            "/app/home",
            "首页 - 门店营运监控异常",
            ""
        )
        val intent = Intent(root.context, H5ContainerActivity::class.java)
        intent.putExtra(
            "url",
            AppConfig.getH5Host() + "/example-app/shop-operation/#/pages/searchShop/index?isBack=true&abnormal=1"
        )
        root.context.startActivity(intent)
    }
}
