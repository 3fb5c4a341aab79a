/*
 * Hosts the courseware and whiteboard view for this room layout. It inflates a view binding,
 * creates a LiveEEPPTView, publishes it to the router view model and hands this layout's toolbar
 * widgets to the base class before initBrushMenu runs. Two forever observers on the router view
 * model move switchable views into the ppt container when a view enters or leaves full screen or
 * becomes the maximized view, then sync the bottom menu with the warming-up video state. The
 * observers are registered in observeActions and removed in onDestroyView, which also clears the
 * binding, so binding may be read only between onCreateView and onDestroyView.
 */
package com.baijiayun.liveuiee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.liveuibase.ppt.BasePPTFragment
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.speaklist.item.LocalItem
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.dp
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData
import com.baijiayun.liveuiee.databinding.BjyEeFragmentPptBinding

class LiveEEPPTFragment : BasePPTFragment() {

    /**
     * Backing field that onDestroyView sets to null; the binding getter throws if it is read while
     * this is null.
     */
    private var _binding: BjyEeFragmentPptBinding? = null
    private val binding: BjyEeFragmentPptBinding
        get() = _binding!!

    /**
     * Starts false, so the first showH5PPTAuth call for a non-admin only sets it and shows no
     * toast; later calls show the toast.
     */
    private var showToastCache = false

    companion object {
        @JvmStatic
        fun newInstance(): LiveEEPPTFragment {
            return LiveEEPPTFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_ee_fragment_ppt
    }

    override fun observeActions() {
        super.observeActions()
        // observeForever is not bound to a lifecycle, so these observers stay registered until the
        // removeObserver calls in onDestroyView.
        routerViewModel.switch2FullScreen.observeForever(switch2FullScreenObserver)
        routerViewModel.switch2MaxScreen.observeForever(switch2MaxScreenObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BjyEeFragmentPptBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun init(view: View) {
        super.init(view)
        // pptView is assigned here because initView later casts it to LiveEEPPTView and calls
        // start on it.
        pptView = LiveEEPPTView(view.context, routerViewModel)
    }

    override fun initView() {
        // Setting value on the main thread notifies every active observer of switch2MaxScreen with
        // the ppt view as the maximized item.
        routerViewModel.switch2MaxScreen.value = (pptView as LiveEEPPTView)
        routerViewModel.pptViewData.value = pptView

        // 使用主题中的房间背景色
        pptView.setPPTBackgroundColor(
            ThemeDataUtil.getColorFromThemeConfigByAttrId(
                pptView.context,
                R.attr.base_theme_room_bg_color
            )
        )

        (pptView as LiveEEPPTView).start()

        pptView.hidePageView()

        // Fills the base-class toolbar fields from this layout's binding, all before initBrushMenu
        // is called.
        pptMenuLayout = binding.menuContainer
        brushDragLayout = binding.llPenMenu
        laserViewGroup = binding.laserContainer
        textEditViewGroup = binding.textEditContainer

        eraserCheckImageView = binding.ciPenClear
        doodleBrushCheckImageView = binding.ciPen
        markBrushCheckImageView = binding.ciMark
        graphBrushCheckImageView = binding.ciGraph
        selectBrushCheckImageView = binding.ciSelect
        wordBrushCheckImageView = binding.ciWord
        laserBrushCheckImageView = binding.ciLaser
        eraserAllImageView = binding.ciClearAll

        initBrushMenu()
    }

    override fun getBleProgress(): ProgressCircleView {
        return binding.writingboardBleProgress
    }

    override fun getBleIcon(): ImageView {
        return binding.writingboardBleIcon
    }

    override fun hidePPTDrawBtn() {
        super.hidePPTDrawBtn()
        showToastMessage(getString(R.string.live_student_no_auth_drawing))
    }

    override fun showPPTDrawBtn() {
        super.showPPTDrawBtn()
        showToastMessage(getString(R.string.live_student_auth_drawing))
    }

    override fun enableAllToolbarItem(enable: Boolean) {
        super.enableAllToolbarItem(enable)

        // The cast throws unless the brush menu's parent is a ConstraintLayout; the top margin is
        // 70dp while the toolbar is enabled and 8dp while it is disabled.
        val params = brushDragLayout.layoutParams as ConstraintLayout.LayoutParams
        if (enable) {
            params.topMargin = 70f.dp.toInt()
        } else {
            params.topMargin = 8f.dp.toInt()
        }
    }


    /**
     * The pair's first value is true when entering full screen and false when leaving, and second
     * is the view affected; lazy creation builds the observer when observeActions first reads it.
     */
    private val switch2FullScreenObserver: Observer<Pair<Boolean, Switchable?>> by lazy {
        Observer<Pair<Boolean, Switchable?>> {
            it?.let {
                // When entering, a view other than the ppt view hides the drawing toolbar, and the
                // view is detached and added full size at the end of the ppt container, which
                // draws it above the earlier children.
                if (it.first) {
                    it.second?.let { switchable ->
                        if (switchable !is LiveEEPPTView) {
                            //全屏的时候隐藏工具栏
                            brushDragLayout.visibility = View.GONE
                        }
                        switchable.removeSwitchableFromParent()
                        // If the view going full screen is not the maximized one and the maximized
                        // item is a LocalItem, that item's video is invalidated.
                        if (switchable.getSwitchableStatus() != SwitchableStatus.MaxScreen && routerViewModel.switch2MaxScreen.value is LocalItem) {
                            (routerViewModel.switch2MaxScreen.value as LocalItem).invalidVideo()
                        }
                        binding.pptContainer.addView(
                            switchable.view,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                } else {
                    // When leaving, the view is not re-parented here; for a view other than the
                    // ppt view, the toolbar comes back only when pptViewModel reports drawing
                    // enabled.
                    it.second?.let { switchable ->

                        if (switchable !is LiveEEPPTView) {
                            brushDragLayout.visibility =
                                if (pptViewModel.isEnableDrawing) View.VISIBLE else View.GONE
                        }

                        if (switchable.getSwitchableStatus() != SwitchableStatus.MaxScreen && routerViewModel.switch2MaxScreen.value is LocalItem) {
                            (routerViewModel.switch2MaxScreen.value as LocalItem).invalidVideo()
                        }
                    }
                }
                // Runs for every non-null pair, including one whose second value is null.
                checkWarmingUpVideoPlaying()

            }
        }
    }

    private val switch2MaxScreenObserver: Observer<Switchable?> by lazy {
        Observer<Switchable?> {
            it?.let {
                it.removeSwitchableFromParent()
                var index = -1
                // While a view is full screen, insert at its reported position so the
                // full-screen view is pushed up one slot and keeps drawing on top; a result below
                // zero (nothing full screen) appends at the end.
                if (routerViewModel.switch2FullScreen.value?.first == true) {
                    // Example: if the full-screen view sits at index 2, the new view is inserted
                    // at 2 and the full-screen view moves to 3. A null position falls back to -1.
                    index = routerViewModel.switch2FullScreen.value?.second?.getPositionInParent()
                        ?: -1
                }
                if (index < 0) {
                    binding.pptContainer.addView(
                        it.view,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                } else {
                    val sliderViewLayoutParam = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    binding.pptContainer.addView(
                        it.view,
                        index,
                        sliderViewLayoutParam
                    )
                }

                // Only a switchable whose type is MainItem becomes the router's main video item.
                if (it.switchableType === SwitchableType.MainItem) {
                    routerViewModel.setMainVideoItem(it)
                }

                checkWarmingUpVideoPlaying()
            }
        }
    }


    //判断是否有warming up视频，并进行ui状态调整
    private fun checkWarmingUpVideoPlaying() {
        // The bottom menu is hidden while the base class reports a warming-up video and shown
        // otherwise.
        if (enableWarmingUpVideo()) {
            hideBottomMenu()
        } else {
            showBottomMenu()
        }
    }

    override fun showBottomMenu() {
        super.showBottomMenu()
        // The right container changes visibility only when speakQueueVM has warming-up video
        // enabled; otherwise only the base-class behaviour runs.
        if (!routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()) {
            return
        }
        binding.rightContainer.visibility = View.VISIBLE
    }

    override fun hideBottomMenu() {
        super.hideBottomMenu()
        if (!routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()) {
            return
        }
        binding.rightContainer.visibility = View.GONE
    }

    override fun showH5PPTAuth(authorize: Boolean?) {
        // Admins get no change. For other users, a null or false value counts as revoked and
        // resets drawing to Normal mode.
        if (!routerViewModel.liveRoom.isAdmin()) {
            if (authorize != true) {
                pptViewModel.changeDrawingStatus(ShapeChangeData(LPConstants.PPTEditMode.Normal))
            }
            val strId = if (authorize == true) {
                R.string.live_h5_ppt_auth_confirm_tip
            } else {
                R.string.live_h5_ppt_auth_cancel_tip
            }
            if (showToastCache) {
                showToastMessage(getString(strId))
            } else {
                showToastCache = true
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the observers here stops the router view model from keeping them, and through
        // them this fragment, after the view is gone.
        _binding = null
        routerViewModel.switch2FullScreen.removeObserver(switch2FullScreenObserver)
        routerViewModel.switch2MaxScreen.removeObserver(switch2MaxScreenObserver)
    }

}
