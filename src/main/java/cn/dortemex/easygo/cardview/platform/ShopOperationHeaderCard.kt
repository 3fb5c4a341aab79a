/*
 * Renders a header card for a shop-operation module, passing the model's action and name to
 * BaseCardItem. When bound, it fills the title from the name and shows or hides the title and the
 * standard button depending on whether name and action pass NullCheckUtils.checkNull.
 */
package cn.dortemex.easygo.cardview.platform

import android.view.View
import android.widget.TextView
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.BaseCardItem
import cn.dortemex.easygo.model.ModuleItemMenuModel
import com.dortemex.android.lib.util.NullCheckUtils
import com.dortemex.android.lib.widget.textview.ButtonBgUi
import com.xwray.groupie.GroupieViewHolder

class ShopOperationHeaderCard(private var model: ModuleItemMenuModel) : BaseCardItem(model.action, model.name) {

    override fun getLayout(): Int {
        return R.layout.layout_header_shop_operation
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.root?.apply {
            findViewById<TextView>(R.id.tvTitle).text = model.name
            // The text is assigned before visibility, so an empty name is still written to the
            // view but the title is then hidden.
            findViewById<TextView>(R.id.tvTitle).visibility = if(NullCheckUtils.checkNull(model.name)) View.GONE else View.VISIBLE

            findViewById<ButtonBgUi>(R.id.btStandard).visibility = if(!NullCheckUtils.checkNull(model.action)) View.VISIBLE else View.GONE
        }
    }
}
