/*
 * The fragment hands its layout's PPT view and whiteboard tool widgets to the base PPT fragment
 * and shares the PPT view through an activity-scoped router view model. initView reads the binding
 * and the router view model, so it depends on init having set both. Double-tapping a shape sends
 * its text to the router's editTextShape. The binding is cleared in onDestroyView.
 */
package com.baijiayun.liveshow.ui.ppt

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.databinding.BjyShowFragmentPptBinding
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.ppt.BasePPTFragment

class LiveShowPPTFragment : BasePPTFragment() {
    /**
     * Assigned in init only when an activity is attached; reading it before that throws.
     */
    private lateinit var liveShowRouterViewModel: LiveShowRouterViewModel
    private var _binding: BjyShowFragmentPptBinding? = null
    /**
     * Throws NullPointerException if read before init or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun init(view: View) {
        super.init(view)
        activity?.run {
            // Both view models are scoped to the hosting activity
            setRouterViewModel(ViewModelProvider(this, BaseViewModelFactory { LiveShowRouterViewModel() }).get(LiveShowRouterViewModel::class.java))
            // The same store and class return the instance already registered above, so both
            // references point at one view model.
            liveShowRouterViewModel = ViewModelProvider(this, BaseViewModelFactory { LiveShowRouterViewModel() }).get(LiveShowRouterViewModel::class.java)
        }
        _binding = BjyShowFragmentPptBinding.bind(view)
    }

    override fun initView() {
        setPptView(binding.bjyShowPptView)
        getPptView().setPPTBackgroundColor(ContextCompat.getColor(contextReference, R.color.base_theme_room_bg_color_light))
        getPptView().setOnDoubleTapListener(object : OnDoubleTapListener {
            override fun onDoubleTapOnShape(lpShape: Shape?) {
                getRouterViewModel().editTextShape.value = (lpShape as TextShape).text
            }

            override fun onDoubleTapConfirmed() {
            }
        })
        // Publishes the PPT view so anything observing pptViewData can reach it.
        liveShowRouterViewModel.pptViewData.value = getPptView()

        setPptMenuLayout(binding.bjyShowMenuContainer as View)
        setBrushDragLayout(binding.llPenMenu)
        setLaserViewGroup(binding.laserShapeContainer as ViewGroup)
        setTextEditViewGroup(binding.textEditContainer as ViewGroup)
        setEraserCheckImageView(binding.ciPenClear)
        setDoodleBrushCheckImageView(binding.ciPen)
        setMarkBrushCheckImageView(binding.ciMark)
        setGraphBrushCheckImageView(binding.ciGraph)
        setSelectBrushCheckImageView(binding.ciSelect)
        setWordBrushCheckImageView(binding.ciWord)
        setLaserBrushCheckImageView(binding.ciLaser)
        setEraserAllImageView(binding.ciClearAll)
        // Called after every tool view above has been registered.
        initBrushMenu()
    }

    override fun getLayoutId(): Int = R.layout.bjy_show_fragment_ppt

    override fun initZXYBSDK() {
    }

    override fun showSpeakInviteDlg(invite: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view hierarchy from being held by the fragment.
        _binding = null
    }
}
