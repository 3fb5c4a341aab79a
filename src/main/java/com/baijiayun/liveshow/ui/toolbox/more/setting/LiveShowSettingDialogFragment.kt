/*
 * Fills the shared dialog container with a camera settings child fragment that is given the router
 * view model, and hides that fragment's camera switch each time the dialog resumes.
 */
package com.baijiayun.liveshow.ui.toolbox.more.setting

import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.toolbox.more.LiveShowCommonDialogFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingCameraFragment

class LiveShowSettingDialogFragment(private val routerViewModel: LiveShowRouterViewModel) : LiveShowCommonDialogFragment() {

    override fun getTitle(): String {
        return getString(R.string.bjy_show_setting_title)
    }

    private lateinit var settingCameraFragment: SettingCameraFragment
    override fun initContent() {
        settingCameraFragment = SettingCameraFragment()
        settingCameraFragment.setRouterViewModel(routerViewModel)
        childFragmentManager.beginTransaction().replace(R.id.fl_container, settingCameraFragment).commit()
    }

    override fun onResume() {
        super.onResume()
        // The field is lateinit, so initContent must have run before this point or the access
        // throws.
        settingCameraFragment.hideCameraSwitch()
    }
}
