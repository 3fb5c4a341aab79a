/*
 * Gives the notice group an empty section and, on each load, asks for the unread notice and shows
 * it in a dialog. initGroupView must run first to store the activity and create the section. An
 * answer with an id goes to showNotice, whose buttons call readNotice before closing.
 */
package cn.dortemex.easygo.dynamicmodule

import android.app.Activity
import cn.dortemex.easygo.R
import cn.dortemex.easygo.getShopApi
import cn.dortemex.easygo.model.ModuleGroupModel
import cn.dortemex.easygo.notice.NoticeDialog
import cn.dortemex.easygo.openH5OrEwActivity
import cn.dortemex.easygo.util.WeakRef
import com.alibaba.fastjson.JSONObject
import com.dortemex.android.platform.HttpRequest2
import com.dortemex.android.platform.RequestCallback
import com.dortemex.android.platform.util.ParamsUtils
import com.xwray.groupie.Section

/**
 * 公告: takes no room in the grid; the user's oldest unread notice pops up in a NoticeDialog. "知道了" marks it
 * read, "查看详情" marks it read and opens its page. The next load shows the next unread one.
 */
class NoticeGroup : BaseDynamicModule() {
    /**
     * Read back before each use; a null activity means no dialog is built.
     */
    private var currentActivity: Activity? by WeakRef()
    /**
     * The last dialog built, kept so a second one is not opened over it.
     */
    private var dialog: NoticeDialog? = null
    var group: Section? = null

    override fun initGroupView(activity: Activity?, groupModel: ModuleGroupModel?, horizontalNum: Int): Section? {
        currentActivity = activity
        if (groupModel != null) {
            group = Section()
        }
        return group
    }

    override fun getData() {
        if (group == null) return
        HttpRequest2.builder(currentActivity, getShopApi(R.string.get_unread_notice))
                .loading(false)
                .response(object : RequestCallback<JSONObject>() {
                    override fun success(notice: JSONObject?) {
                        // A null body or an answer without an id shows nothing.
                        notice?.getString("id")?.let { showNotice(it, notice) }
                    }

                    override fun failed(code: Int, errorMessage: String?, data: String?) {
                    }
                })
                .build().postBody()
    }

    private fun showNotice(id: String, notice: JSONObject) {
        val activity = currentActivity ?: return
        // Skips a finishing activity. It also skips while an earlier dialog is still up, e.g. when
        // getData runs twice before the first is closed.
        if (activity.isFinishing || dialog?.isShowing == true) return
        dialog = NoticeDialog(activity).apply {
            setTheme(notice.getString("theme"))
            setDesc(notice.getString("desc"))
            setKnowBtn {
                readNotice(id)
                dismissNoticeDialog()
            }
            setDetailBtn {
                readNotice(id)
                dismissNoticeDialog()
                // The page opens with the activity captured when the dialog was built.
                openH5OrEwActivity(activity, notice.getString("detailUrl"), 0)
            }
            showDialog()
        }
    }

    private fun readNotice(id: String) {
        val params = JSONObject()
        params["id"] = id
        // Posts the id with no callback, so its result is not checked.
        HttpRequest2.builder(null, getShopApi(R.string.read_notice))
                .loading(false)
                .build().postBody(ParamsUtils.getExpandedParams(params, false))
    }
}
