/*
 * Shows a video view in a floating picture-in-picture window while the activity is in the
 * background, and puts it back when the activity returns. onPause picks the view and checks the
 * overlay permission, which opens a prompt dialog when it is missing; otherwise min moves the view
 * into the floating window's container. onResume and the two buttons dismiss the window, and max
 * puts the view back into its old parent using tags that min saved on the view. RouterViewModel's
 * in-PiP flag controls both moves and the auto-hide timer. The host must forward onActivityResult
 * and call onDestroy to stop the timer.
 */
package com.baijiayun.liveuibase.toolbox.pip

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutPipBinding
import com.baijiayun.liveuibase.utils.BaseUIUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.getScreenHeight
import com.baijiayun.liveuibase.utils.getScreenWidth
import com.baijiayun.liveuibase.utils.removeViewFromParent
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.FloatingView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * One floating window and one bound layout are built in init and reused for every pause and resume
 * of the activity.
 */
class PiPHelper(
        private val activity: AppCompatActivity,
        private val routerViewModel: RouterViewModel,
) {
    companion object {
        const val TAG = "PiPHelper"
        /**
         * onActivityResult matches this code to find the return from the overlay-permission
         * settings screen.
         */
        const val OVERLAY_PERMISSION_REQ_CODE = 66

        /**
         * 自动隐藏按钮时间
         */
        const val AUTO_HIDE_TIME = 6L
    }

    private var dialog: AlertDialog? = null
    /**
     * Holds the view that is moved, so max restores the same instance that min detached.
     */
    private var videoView: View? = null
    private var isDialogShowing = false
    private val floatingView: FloatingView
    private val am: ActivityManager by lazy { activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager }
    private val binding: BjyBaseLayoutPipBinding
    private var disposeOfAutoHide: Disposable? = null
    /**
     * Seconds without a touch while in PiP; reset by a touch and by min.
     */
    private var noTouchTime = 0
    private var isClearScreen = false

    init {
        val view = View.inflate(activity, R.layout.bjy_base_layout_pip, null)
        floatingView = FloatingView(activity, view)
        floatingView.setBackground(
                DrawableBuilder()
                        .solidColor(ContextCompat.getColor(activity, R.color.base_half_black))
                        .cornerRadius(DisplayUtils.dip2px(activity, 10f)).build()
        )
        BaseUIUtils.setRoundCorner(floatingView, getDp(10f))

        binding = BjyBaseLayoutPipBinding.bind(view)
        binding.apply {
            closeIv.setOnClickListener {
                // Stops the "-1" playback only when the SDK's background audio flag is off, then
                // restores the view the same way onResume does.
                if (!LiveSDK.isAudioBackOpen) {
                    routerViewModel.liveRoom.player.playAVClose("-1")
                }
                onResume()
            }

            backIv.setOnClickListener {
                // Moves the task with moveTaskToFront and then through the matching AppTask, so
                // the activity comes forward from the floating window.
                am.moveTaskToFront(activity.taskId, ActivityManager.MOVE_TASK_WITH_HOME)
                for (task in am.appTasks) {
                    if (task.taskInfo.id == activity.taskId) {
                        task.moveToFront()
                        break
                    }
                }
                onResume()
            }
        }

        // Ticks once a second; the filter stops the count while not in PiP, and the main-thread
        // hop makes the view changes legal. After six ticks with no touch the buttons are hidden.
        disposeOfAutoHide = Observable.interval(1L, TimeUnit.SECONDS)
                .filter { routerViewModel.isInPiP() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    noTouchTime++
                    if (!isClearScreen && noTouchTime >= AUTO_HIDE_TIME) {
                        clearScreen(true)
                    }
                }

        // A touch shows the buttons again and restarts the count; returning false leaves the event
        // unconsumed.
        binding.root.setOnTouchListener { _, _ ->
            clearScreen(false)
            noTouchTime = 0
            false
        }

    }

    private fun clearScreen(isClearScreen: Boolean) {
        // Stored so the timer does not hide the buttons again on every later tick.
        this.isClearScreen = isClearScreen
        val show = if (isClearScreen) View.GONE else View.VISIBLE
        binding.apply {
            closeIv.visibility = show
            backIv.visibility = show
        }
    }

    /**
     * Fallback view for the no-argument onPause, filled edge to edge with rounded corners.
     */
    private fun createDefaultView(): View {
        return LPVideoView(activity).apply {
            setAspectRatio(LPConstants.LPAspectRatio.Fill)
            BaseUIUtils.setRoundCorner(this, getDp(10f))
        }
    }

    private fun openOverlayDialog() {
        // Stops a second dialog from showing while one is open; the dismiss listener clears this
        // flag.
        if (isDialogShowing) {
            return
        }

        if (dialog == null) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(activity.getString(R.string.bjy_base_floating_window_tip))
            builder.setNegativeButton(activity.getString(R.string.bjy_base_open_later)) { d, _ ->
                d.dismiss()
            }
            builder.setPositiveButton(activity.getString(R.string.bjy_base_open_now)) { _, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                    val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:${activity.packageName}")
                    )
                    activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
                }
            }
            builder.setOnDismissListener {
                isDialogShowing = false
            }
            dialog = builder.create()
        }

        isDialogShowing = true
        dialog?.show()
    }

    private fun requestDrawOverLays() {
        // Before API 23 no runtime overlay check is made and the view is minimized directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            openOverlayDialog()
        } else {
            min(videoView)
        }
    }

    private fun showFloatingView() {
        if (!floatingView.isShown) {
            floatingView.show(
                    getDp(224f).toInt(), getDp(126f).toInt(),
                    kotlin.math.min(getScreenWidth(activity), getScreenHeight(activity)) - getDp(204f).toInt(), 0
            )
        }
    }

    private fun min(view: View?) {
        // Returning early when already in PiP keeps a second call from detaching the view again or
        // overwriting its saved tags.
        if (routerViewModel.isInPiP() || view == null) {
            return
        }
        routerViewModel.setInPiP(true)
        noTouchTime = 0
        clearScreen(false)

        val parent = view.parent
        // A parent that is not a View, such as a window root, gives no old parent, so nothing is
        // saved for restoring.
        val oldParent: ViewGroup? = if (parent is View) {
            parent as ViewGroup
        } else null

        if (oldParent != null) {
            val indexOfParent = oldParent.indexOfChild(view)
            if (indexOfParent != -1) {
                // Index, parent and layout params are saved on the view itself so max can put it
                // back in the same slot.
                view.setTag(R.id.pip_index_of_parent, indexOfParent)
                view.setTag(R.id.pip_parent, oldParent)
                view.setTag(R.id.pip_child_params, view.layoutParams)
                oldParent.removeView(view)
            }
        }
        binding.videoContainer.removeAllViews()
        binding.videoContainer.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        // Tests the videoView field; the call from requestDrawOverLays passes that field. Playback
        // of "-1" is closed and restarted into the moved LPVideoView.
        if (videoView is LPVideoView) {
            routerViewModel.liveRoom.player.playAVClose("-1")
            routerViewModel.liveRoom.player.playVideo("-1", videoView as LPVideoView)
        }
        showFloatingView()
    }

    private fun max(view: View?) {
        if (!routerViewModel.isInPiP() || view == null) {
            return
        }
        // The flag is cleared first. The view goes back only when all three saved tags are present
        // and typed as expected; otherwise it stays detached.
        routerViewModel.setInPiP(false)

        removeViewFromParent(view)

        val indexOfParent = view.getTag(R.id.pip_index_of_parent)
        val parent = view.getTag(R.id.pip_parent)
        val childLayoutParams = view.getTag(R.id.pip_child_params)
        if (parent != null && parent is ViewGroup && indexOfParent is Int && childLayoutParams is ViewGroup.LayoutParams) {
            parent.addView(view, indexOfParent, childLayoutParams)
        }
    }

    /**
     * Called by the host on resume and by both buttons; dismissing first clears the window before
     * the view is moved back.
     */
    fun onResume() {
        if (floatingView.isShown) {
            floatingView.dismiss()
        }
        max(videoView)
    }

    fun onPause(view: View) {
        // Replaces any earlier view, so this view is the one minimized and later restored.
        videoView = view
        requestDrawOverLays()
    }

    fun onPause() {
        // Keeps an earlier view if there is one; otherwise it creates the default view once.
        if (videoView == null) {
            videoView = createDefaultView()
        }
        requestDrawOverLays()
    }

    fun onDestroy() {
        if (floatingView.isShown) {
            floatingView.dismiss()
        }
        dialog?.dismiss()
        // Stops the auto-hide timer, which would otherwise keep ticking after the activity is
        // gone.
        disposeOfAutoHide?.dispose()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Shows a toast when the permission is still denied; min is not retried here, even
                // when the permission was granted.
                if (!Settings.canDrawOverlays(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.bjy_base_floating_window_permission_toast), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
