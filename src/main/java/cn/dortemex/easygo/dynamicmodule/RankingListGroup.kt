/*
 * Builds a section with a title header and footer, then fills its body with one ranking card per
 * entry of the QPL list. initGroupView must run first. getData asks for the list, and each success
 * rebuilds the rows, giving each card its index and the group's action.
 */
package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.cardview.FooterCard
import cn.dortemex.easygo.cardview.HeaderTitleCard
import cn.dortemex.easygo.cardview.platform.ItemRankingCard
import cn.dortemex.easygo.getQplApi
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.model.ModuleItemMenuModel
import cn.dortemex.easygo.model.QPLRankingModel
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback
import com.xwray.groupie.Section

/**
 * 排行榜: the QPL ranking of the month, best first; each row opens the group's page.
 */
class RankingListGroup : BaseDynamicModule() {
    var group: Section? = null
    /**
     * The group's action, kept apart from the header so that the rows built later can open the
     * same page.
     */
    private var action: String? = null

    override fun initGroupView(activity: Activity?, groupModel: ModuleGroupModel?, horizontalNum: Int): Section? {
        // A null group model keeps the earlier section and action.
        groupModel?.let {
            action = it.action
            group = Section(HeaderTitleCard(ModuleItemMenuModel().apply {
                code = it.code
                action = it.action
                name = it.name
            })).apply { setFooter(FooterCard()) }
        }
        return group
    }

    override fun getData() {
        group?.let { getRanking(it) }
    }

    private fun getRanking(section: Section) {
        HttpRequest2.builder(null, getQplApi(R.string.get_qpl_ranking_list))
                .response(object : RequestCallback<List<QPLRankingModel>>() {
                    override fun success(list: List<QPLRankingModel>?) {
                        // Each answer replaces the rows; header and footer stay.
                        section.clear()
                        // index is the entry's place in the answer, 0 for the first, so the
                        // answer's order sets the ranking. A null list leaves the section with no
                        // rows.
                        list?.forEachIndexed { index, model -> section.add(ItemRankingCard(model, index, action)) }
                    }

                    // On failure the rows stay as they were.
                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                    }
                })
                .build().postBody()
    }
}
