/*
 * Placeholder card built from a ModuleItemMenuModel. bind shows the model name as a title and
 * hides it when NullCheckUtils reports the name as null. The icon is shown only when the model has
 * an action. Name and action also go to BaseCardItem.
 */
package cn.dortemex.easygo.cardview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xwray.groupie.GroupieViewHolder
import cn.dortemex.easygo.R
import cn.dortemex.easygo.model.ModuleItemMenuModel
import com.dortemex.android.lib.util.NullCheckUtils

/**
 * 敬请期待,暂无内容
 */
class EmptyCard(private val model: ModuleItemMenuModel) :
    BaseCardItem(model.action, model.name) {
    override fun getLayout(): Int {
        return R.layout.layout_stay_tuned
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.root?.run {
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = model.name
            // The text is set before the visibility check, so a hidden title still holds the model
            // name.
            tvTitle.visibility = if (NullCheckUtils.checkNull(model.name)) View.GONE else View.VISIBLE

            // A null action, per NullCheckUtils, removes the icon with GONE.
            findViewById<ImageView>(R.id.ivIcon).visibility =
                if (!NullCheckUtils.checkNull(model.action)) View.VISIBLE else View.GONE

        }
    }
}
