/*
 * Shows a bottom-anchored menu where a student asks to speak with video or with audio only. Each
 * choice writes onlyAudio on the shared router view model, sets speakStatus to 1 and closes the
 * menu. Cancel or a tap on the backdrop just closes it.
 */
package com.baijiayun.liveshow.ui.toolbox.speak

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveuibase.base.BaseDialogFragment

class StudentSpeakMenuDialogFragment(private val routerViewModel: LiveShowRouterViewModel) : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.bjy_show_speak_menu
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        // A transparent content background lets the full-size container act as a visible, tappable
        // backdrop.
        contentBackgroundColor(ContextCompat.getColor(contextReference, R.color.base_transparent))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.speak_menu_cancel_button).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<ConstraintLayout>(R.id.speak_menu_container).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // 1 = apply to speak
        requireView().findViewById<Button>(R.id.speak_menu_video_button).setOnClickListener {
            // onlyAudio is written before speakStatus changes, so an observer of speakStatus that
            // reads onlyAudio sees the new choice.
            routerViewModel.onlyAudio = false
            routerViewModel.speakStatus.value = 1
            dismissAllowingStateLoss()
        }
        requireView().findViewById<Button>(R.id.speak_menu_audio_button).setOnClickListener {
            routerViewModel.onlyAudio = true
            routerViewModel.speakStatus.value = 1
            dismissAllowingStateLoss()
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        // The menu spans the full width, sits at the bottom of the screen and uses the
        // send-message dialog animation style.
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim
    }
}
