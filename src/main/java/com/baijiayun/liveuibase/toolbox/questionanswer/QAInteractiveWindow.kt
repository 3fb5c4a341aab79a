/*
 * A floating question-and-answer window: it inflates a themed layout, and once setViewMode
 * supplies a RouterViewModel, it builds a tabbed ViewPager of QADetailFragment pages whose tabs
 * depend on whether the current user is a teacher or assistant. A send button opens
 * QuestionSendFragment as a dialog, and a question-forbid stream relabels and disables that button
 * for students and visitors. LiveData observers go through observeUntilDestroy, and they, the Rx
 * subscription and the page listeners are all released in onDestroy. setViewMode must run after
 * the view exists, because init looks up views in it and fills the lateinit fields.
 */
package com.baijiayun.liveuibase.toolbox.questionanswer

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.google.android.material.tabs.TabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class QAInteractiveWindow(val context: Context, val fragmentManager: FragmentManager, private val lifecycleOwner: LifecycleOwner) : BaseWindow(context) {
    private lateinit var viewPager: ViewPager
    private lateinit var tablayout: TabLayout
    private var questionSendFragment: BaseDialogFragment? = null
    private var customTab: TabLayout.Tab? = null

    private var routerViewModel: RouterViewModel? = null
    /**
     * Portrait gets the bigger-half-corner background and any other orientation gets the common
     * one; init may later replace it for LiveEE rooms.
     */
    override fun onCreateView(context: Context): View {
        setNeedShowShadow(true)
        val ret = if (DisplayUtils.isPortrait(context)) {
            ThemeDataUtil.getBiggerHalfCornerWindowBg(context)
        } else {
            ThemeDataUtil.getCommonWindowBg(context)
        }
        val contentView = View.inflate(context, R.layout.fragment_qa_interactive, null)
        contentView.background = ret
        allowTouch = true
        return contentView
    }

    private fun init(view: View) {
        viewPager = view.findViewById(R.id.qa_viewpager)
        tablayout = view.findViewById(R.id.qa_tablayout)
        tablayout.setTabTextColors(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color), Color.WHITE)
        // Tabs are only built with a view model present; setViewMode assigns it before calling
        // init, so that path always builds them.
        if (routerViewModel != null) {
            initViewpager(isAdmin())
        }
        // For LiveEE rooms the background is rebuilt with a flag that is true only when the
        // hosting Activity requested landscape.
        if (routerViewModel?.isLiveEE == true) {
            view.background = ThemeDataUtil.getBiggerHalfCornerWindowBg(context, (context as Activity).requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        }
        val sendBtn = view.findViewById<TextView>(R.id.send_qa_btn)
        sendBtn.background = getInputBG()
        sendBtn.setOnClickListener {
            // The send fragment is created once and reused, and a tap while it is already added
            // returns early, so the same instance is never shown twice under its tag.
            if (questionSendFragment == null) {
                questionSendFragment = QuestionSendFragment.newInstance("generateQuestion", "", RouterViewModel.QATabStatus.ToAnswer)
            } else if (questionSendFragment?.isAdded == true) {
                return@setOnClickListener
            }
            showDialogFragment(questionSendFragment ?: return@setOnClickListener)
        }
        view.findViewById<ImageView>(R.id.qa_exit_tv).setOnClickListener {
            routerListener.onDismissQAInteractive()
        }
        // For non-admins an action2MyQAList event switches to the first tab, the AllStatus page,
        // when more than one tab exists; admins ignore it.
        observeUntilDestroy(routerViewModel?.action2MyQAList, Observer {
            if (it == null) {
                return@Observer
            }
            if (isAdmin()) {
                return@Observer
            }
            if (tablayout.tabCount > 1) {
                val tab = tablayout.getTabAt(0)
                if (!(tab?.isSelected == true)) {
                    tab?.select()
                }

            }

        })
        routerViewModel?.let {

            // Only Student and Visitor users pass the filter, so for teachers the button text and
            // enabled state never change; forbid true shows the forbid tip and disables the
            // button, false restores the normal tip.
            disposable = it.liveRoom.toolBoxVM.observableOfQuestionForbidStatus
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { _ ->
                        it.liveRoom.currentUser.type == LPConstants.LPUserType.Student
                                || it.liveRoom.currentUser.type == LPConstants.LPUserType.Visitor
                    }
                    .subscribe { forbid ->
                        sendBtn.setText(getString(if (forbid) R.string.live_qa_forbid_tip else R.string.live_qa_tip))

                        sendBtn.isEnabled = !forbid

                    }
        }
    }

    /**
     * Only the enabled state gets a drawable, so a disabled (forbidden) button matches no state
     * and draws no background.
     */
    private fun getInputBG(): Drawable {
        val bg = StateListDrawable()
        bg.addState(intArrayOf(android.R.attr.state_enabled), DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemConfigByColorId(context, R.color.base_main_color_layer_10))
                .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke))
                .strokeWidth(1)
                .build())
        return bg
    }

    /**
     * True for a teacher or assistant of the room or of a group; a missing view model or live room
     * yields false.
     */
    override fun isAdmin(): Boolean {
        var isTeacherOrAssistant = routerViewModel?.liveRoom?.isTeacherOrAssistant == true
        if (isTeacherOrAssistant) {
            return isTeacherOrAssistant
        }
        return routerViewModel?.liveRoom?.isGroupTeacherOrAssistant == true

    }

    private fun initViewpager(isAdmin: Boolean = false) {


        // Admins get three pages (ToAnswer, ToPublish, Published); an offscreen limit of 2 keeps
        // all three alive from any selected page.
        if (isAdmin) {
            val fragments: MutableList<QADetailFragment> = mutableListOf(
                    QADetailFragment.newInstance(RouterViewModel.QATabStatus.ToAnswer),
                    QADetailFragment.newInstance(RouterViewModel.QATabStatus.ToPublish),
                    QADetailFragment.newInstance(RouterViewModel.QATabStatus.Published))

            viewPager.offscreenPageLimit = 2
            viewPager.adapter = object : FragmentStatePagerAdapter(fragmentManager) {
                // getItem returns the instances built above rather than new ones on each call.
                override fun getItem(position: Int): QADetailFragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                // Titles map by index 0 to 2; any other position gets an empty title.
                override fun getPageTitle(position: Int): CharSequence? {
                    var id = 0
                    when (position) {
                        0 -> id = R.string.qa_to_answer
                        1 -> id = R.string.qa_to_publish
                        2 -> id = R.string.qa_published
                        else -> return ""
                    }
                    return context.resources.getString(id)
                }
            }
            tablayout.setupWithViewPager(viewPager)
        } else {
            // Non-admins get two pages, AllStatus and Published, and only this branch installs the
            // custom tab with the new-item tip.
            val fragments: MutableList<QADetailFragment> = mutableListOf(QADetailFragment.newInstance(RouterViewModel.QATabStatus.AllStatus), QADetailFragment.newInstance(RouterViewModel.QATabStatus.Published))

            viewPager.adapter = object : FragmentStatePagerAdapter(fragmentManager) {
                override fun getItem(position: Int): QADetailFragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    var id = 0
                    when (position) {
                        0 -> id = R.string.live_qa_my_answer
                        1 -> id = R.string.live_qa_student_published
                        else -> return ""
                    }
                    return context.resources.getString(id)
                }
            }
            tablayout.setupWithViewPager(viewPager)
            // customTab stays null for admins, so the hasNewQaPublished observer below changes
            // nothing for them.
            customTab = tablayout.getTabAt(1)
            customTab?.setCustomView(R.layout.bjy_layout_tab_qa)
            customTab?.customView?.findViewById<TextView>(R.id.qa_tab_tv)?.setTextColor(ThemeDataUtil.getColorSelectWhite2MainText(context))
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Opening the Published page clears hasNewQaPublished, which makes the observer
                // below hide the tip.
                override fun onPageSelected(position: Int) {
                    if (position == 1) {
                        routerViewModel?.hasNewQaPublished?.value = false
                    }
                }

            })
        }
        observeUntilDestroy(routerViewModel?.hasNewQaPublished, Observer {
            if (it == null) {
                return@Observer
            }
            // The tip shows only while the flag is true and the tab is not selected: a new publish
            // while on tab 0 makes it VISIBLE, and moving to tab 1 clears the flag and hides it.
            customTab?.customView?.findViewById<View>(R.id.qa_tab_tip)?.visibility = if (it && customTab?.isSelected != true) View.VISIBLE else View.INVISIBLE
        })
    }

    /**
     * The tag joins the class name and hashCode, so each instance gets its own tag, and the
     * dismiss handler rebuilds the same string to find it.
     */
    private fun showDialogFragment(fragment: BaseDialogFragment) {
        val ft = fragmentManager.beginTransaction()
        fragment.show(ft, fragment.javaClass.simpleName + fragment.hashCode())
        // Running pending transactions completes show synchronously, so the fragment's dialog
        // exists when the dismiss listener is attached next.
        fragmentManager.executePendingTransactions()
        fragment.dialog?.setOnDismissListener {
            val tag = fragment.javaClass.simpleName + fragment.hashCode()
            val prev = fragmentManager.findFragmentByTag(tag)
            val ft = fragmentManager.beginTransaction()
            if (prev != null) {
                ft.remove(prev)
            }
            // Removal uses commitAllowingStateLoss so a dismiss after state has been saved does
            // not throw.
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * Marks the QA panel open in the view model before init registers observers and the forbid
     * subscription against it.
     */
    fun setViewMode(routerViewModel: RouterViewModel) {
        this.routerViewModel = routerViewModel
        routerViewModel.setQaOpen(true)
        init(view)
    }

    /**
     * Holds the question-forbid subscription set in init, disposed in onDestroy.
     */
    private var disposable: Disposable? = null

    /**
     * Each entry is a closure that detaches one LiveData/observer pair registered through
     * observeUntilDestroy.
     */
    private val observerRemovals = mutableListOf<() -> Unit>()

    /**
     * A null LiveData is skipped with no removal recorded, so nothing is observed when the view
     * model is absent.
     */
    private fun <T> observeUntilDestroy(liveData: LiveData<T>?, observer: Observer<T>) {
        liveData ?: return
        liveData.observe(lifecycleOwner, observer)
        observerRemovals.add { liveData.removeObserver(observer) }
    }

    /**
     * Undoes setViewMode's open flag, then drops page listeners, the Rx subscription and every
     * recorded observer before the base teardown runs.
     */
    override fun onDestroy() {
        routerViewModel?.setQaOpen(false)
        viewPager.clearOnPageChangeListeners()
        LPRxUtils.dispose(disposable)
        observerRemovals.forEach { it() }
        observerRemovals.clear()
        super.onDestroy()
    }
}
