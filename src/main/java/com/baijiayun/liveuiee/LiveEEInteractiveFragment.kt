/*
 * Interactive panel for this UI that puts a "ppt" tab first, except in the LIVE_WALL template, and
 * supplies its fragment. It observes the full-screen switch: on entry it locks pager scrolling,
 * hides the tabs, remembers the page and shows page 0. On exit it restores the tabs and the
 * remembered page.
 */
package com.baijiayun.liveuiee

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.liveuibase.panel.InteractiveFragment
import com.baijiayun.liveuibase.speaklist.Switchable

class LiveEEInteractiveFragment : InteractiveFragment() {

    companion object {
        fun newInstance(): LiveEEInteractiveFragment = LiveEEInteractiveFragment()
    }

    /**
     * Page shown before entering full screen, restored on exit.
     */
    private var currentItem = 0

    private val switch2FullScreenObserver by lazy {
        Observer<Pair<Boolean, Switchable?>> {
            it?.let {
                viewPager.setCanScroll(!it.first)
                tabLayout.visibility = if (it.first) View.GONE else View.VISIBLE
                if (it.first) {
                    currentItem = viewPager.currentItem
                    if (currentItem != 0) {
                        viewPager.currentItem = 0
                    }
                } else {
                    if (viewPager.currentItem != currentItem)
                        viewPager.currentItem = currentItem
                }
            }
        }
    }

    override fun initView() {
        // LIVE_WALL 模板没有PPT
        if (routerViewModel.liveRoom.templateType != LPConstants.TemplateType.LIVE_WALL) {
            // Inserted before super.initView(), so the list already holds it when the base setup
            // runs.
            liveFeatureTabs.add(0, "ppt")
        }
        super.initView()
        if (liveFeatureTabs.size >= 1) {
            // Publishes the first tab as (index 0, tag).
            routerViewModel.interactiveIndex.value = 0 to liveFeatureTabs[0]
        }
        tabLayout.layoutParams.height = resources.getDimension(R.dimen.live_ee_interactive_tab_item_height).toInt()

        viewPager.offscreenPageLimit = 2
        // observeForever is not tied to a lifecycle; onDestroyView removes it.
        routerViewModel.switch2FullScreen.observeForever(switch2FullScreenObserver)
    }

    override fun getFragmentByTag(tag: String): Fragment? {
        if (tag == "ppt") {
            return LiveEEPPTFragment.newInstance()
        }
        return super.getFragmentByTag(tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        routerViewModel.switch2FullScreen.removeObserver(switch2FullScreenObserver)
    }
}
