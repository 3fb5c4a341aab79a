/*
 * Builds a ViewPager with one page per tag in liveFeatureTabs, each page titled and created from
 * its tag, and links a TabLayout to it. Subclasses add tags and override getFragmentByTag to
 * supply their pages.
 */
package com.baijiayun.liveuibase.panel

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.chat.ChatPadFragment
import com.baijiayun.liveuibase.databinding.FragmentPadInteractiveBinding
import com.baijiayun.liveuibase.viewmodel.CustomViewPager
import com.google.android.material.tabs.TabLayout

/** The tabs under the video: chat (and what subclasses add), one page each. */
open class InteractiveFragment : BasePadFragment() {
    /**
     * Tab order follows list order. The adapter reads the list live but is never told that it
     * changed, so add tags before initView runs.
     */
    val liveFeatureTabs: MutableList<String> = mutableListOf(TAB_CHAT)
    lateinit var viewPager: CustomViewPager
    lateinit var tabLayout: TabLayout

    override fun getLayoutId(): Int = R.layout.fragment_pad_interactive

    override fun init(view: View) {
        val binding = FragmentPadInteractiveBinding.bind(view)
        viewPager = binding.userChatViewpager
        tabLayout = binding.userChatTablayout
        initView()
    }

    open fun initView() {
        // Only the selected page is resumed; the other pages are held at STARTED.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = liveFeatureTabs.size
            // A tag with no fragment gets an empty page.
            override fun getItem(position: Int): Fragment = getFragmentByTag(liveFeatureTabs[position]) ?: Fragment()
            override fun getPageTitle(position: Int): CharSequence = titleOf(liveFeatureTabs[position])
        }
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * A tag with no known title is shown as its own text; for example, a tag "qa" shows as qa.
     */
    private fun titleOf(tag: String): String = when (tag) {
        TAB_CHAT -> getString(R.string.bjy_base_tab_chat)
        "ppt" -> getString(R.string.bjy_base_tab_ppt)
        else -> tag
    }

    open fun getFragmentByTag(tag: String): Fragment? = when (tag) {
        TAB_CHAT -> ChatPadFragment.newInstance()
        else -> null
    }

    companion object {
        const val TAB_CHAT = "chat"
    }
}
