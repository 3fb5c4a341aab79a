/*
 * Hands-up list dialog that sizes its window by the activity's requested orientation. In landscape
 * it takes the right half of the screen at full height. Otherwise it spans the full width at the
 * bottom, with height equal to the height passed to newInstance plus 35dp. The base init runs
 * first, then the close image is shown.
 */
package com.baijiayun.liveuiee.handuplist

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.baijiayun.liveuibase.handsuplist.HandsUpListFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.getScreenWidth

class LiveEEHandsUpListFragment : HandsUpListFragment() {

    companion object {
        private const val PPT_HEIGHT = "PPT_HEIGHT"

        /** The height goes into the arguments so that it is still there when the fragment is recreated. */
        @JvmStatic
        fun newInstance(pptHeight: Int) = LiveEEHandsUpListFragment().apply {
            arguments = Bundle().apply { putInt(PPT_HEIGHT, pptHeight) }
        }
    }

    /**
     * Falls back to 0 when arguments are missing, so a portrait window is then only 35dp tall.
     */
    private val pptHeight: Int get() = arguments?.getInt(PPT_HEIGHT) ?: 0

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.init(savedInstanceState, arguments)
        showCloseImageView(true)
    }

    override fun setWindowParams(params: WindowManager.LayoutParams?) {
        if (null == params) return
        val orientation = this@LiveEEHandsUpListFragment.activity?.requestedOrientation
        // Only the exact LANDSCAPE constant matches; sensor or reverse landscape fall to the
        // portrait branch. A 1080px-wide screen gives a 540px width.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            val screenWidth = requireActivity().getScreenWidth()
            params.width = screenWidth / 2
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.RIGHT
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = pptHeight + DisplayUtils.dip2px(requireContext(), 35f)
            params.gravity = Gravity.BOTTOM
        }
    }
}
