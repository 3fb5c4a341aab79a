/*
 * Moves a player's video view out of its layout into a draggable floating window when the activity
 * goes to the background, and puts it back when the activity returns. The activity drives it.
 * onStop stores the view and either shows a permission dialog or calls min. onResume dismisses the
 * window and calls max. onActivityResult handles the return from the overlay settings screen, and
 * onDestroy tears things down. min saves the view's parent, index and layout params as view tags
 * so max can reinsert it in the same place.
 */
package com.baijiayun.videoplayer.ui.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.baijiayun.videoplayer.IBJYVideoPlayer
import com.baijiayun.videoplayer.player.PlayerStatus
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbLayoutPipBinding
import com.baijiayun.videoplayer.ui.utils.drawable.DrawableBuilder
import com.baijiayun.videoplayer.ui.widget.BJYVideoView
import com.baijiayun.videoplayer.ui.widget.FloatingView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 画中画管理类
 */
class PiPHelper(
    private val activity: AppCompatActivity,
    private val player: IBJYVideoPlayer
) {
    /**
     * Wraps the inflated pip layout; it is assigned in init, so it is always set before any public
     * method runs.
     */
    private lateinit var floatingView: FloatingView
    private var dialog: AlertDialog? = null
    /**
     * Keeps openOverlayDialog from showing the dialog twice; the dismiss listener resets it.
     */
    private var isDialogShowing = false
    /**
     * Set only by onStop; until then max receives null and does nothing.
     */
    private var videoView: View? = null
    /**
     * True between min and max; it makes both calls no-ops when repeated and gates the auto-hide
     * timer.
     */
    private var isInPiP = false
    private lateinit var binding: BjyPbLayoutPipBinding
    /**
     * Seconds since the last touch on the floating content, counted only while in PiP.
     */
    private var noTouchTime = 0
    private var isClearScreen = false//控件组是否隐藏
    private var disposeOfAutoHide: Disposable? = null
    private val am by lazy {
        activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    companion object {
        /**
         * Matched in onActivityResult to recognize the return from the overlay settings screen.
         */
        const val OVERLAY_PERMISSION_REQ_CODE = 66
        const val AUTO_HIDE_TIME = 6L
        const val TAG = "PiPHelper"
    }

    init {
        val contentView = View.inflate(activity, R.layout.bjy_pb_layout_pip, null)

        floatingView = FloatingView(
            activity, contentView
        )
        floatingView.setBackground(DrawableBuilder().solidColor(ContextCompat.getColor(activity, R.color.pb_half_black)).cornerRadius(Utils.dip2px(activity, 10f)).build())
        Utils.setRoundCorner(floatingView, Utils.dip2px(activity, 10f))
        binding = BjyPbLayoutPipBinding.bind(contentView)

        // Close pauses, then takes the same path as returning to the activity: dismiss the window
        // and reinsert the view.
        binding.closeIv.setOnClickListener {
            player.pause()
            onResume()//关闭小窗
        }
        binding.backIv.setOnClickListener {
            // Brings this task to the front, then also calls moveToFront on the app task whose id
            // matches, before restoring the view.
            am.moveTaskToFront(activity.taskId, ActivityManager.MOVE_TASK_WITH_HOME)
            for (task in am.appTasks) {
                if (task.taskInfo.id == activity.taskId) {
                    task.moveToFront()
                    break
                }
            }
            onResume()
        }
        binding.playIv.setOnClickListener {
            // Selected means paused. Pausing clears isPlayingWhenPause, so the next min will not
            // restart playback.
            binding.playIv.isSelected = !binding.playIv.isSelected
            if (binding.playIv.isSelected) {
                player.pause()
                player.isPlayingWhenPause = false
            } else {
                player.play()
                player.isPlayingWhenPause = true
            }
        }
        binding.playerSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek; progress set by the playing-time listener arrives with
                // fromUser false, so it does not seek back.
                if (fromUser) {
                    player.seek(progress)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
            }
        })
        // Uses the same units as the max value, which min sets from player.duration.
        player.addOnPlayingTimeChangeListener { currentPlayTime, _ ->
            binding.playerSeekBar.progress = currentPlayTime
        }

        player.addOnPlayerStatusChangeListener {
            Log.d(TAG, it.name)
            // Any status other than started shows the paused icon; only min and the play button
            // clear it again.
            if (it != PlayerStatus.STATE_STARTED) {
                binding.playIv.isSelected = true
            }
        }
        //自动隐藏控件
        disposeOfAutoHide = Observable.interval(1, TimeUnit.SECONDS).filter { isInPiP }.observeOn(AndroidSchedulers.mainThread()).subscribe {
            noTouchTime++
            if (!isClearScreen && noTouchTime >= AUTO_HIDE_TIME)
                clearScreen(true)//小窗屏幕无操作，需隐藏控件
        }
        //go暂停和恢复控件隐藏计时
        binding.root.setOnTouchListener { _, _ ->
            clearScreen(false)
            noTouchTime = 0
            // Returns false so the touch is not consumed here.
            false
        }
    }

    private fun openOverlayDialog() {
        if (isDialogShowing) return
        // The dialog is built once and reused on later calls.
        if (dialog == null) {
            dialog = AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.bjy_player_floating_window_tip))
                    .setNegativeButton(activity.getString(R.string.bjy_player_open_later)) { d, _ ->
                        d.dismiss()
                    }
                    .setPositiveButton(activity.getString(R.string.bjy_player_open_now)) { _, _ ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {//判断是否已经赋予了悬浮窗权限
                            val intent = Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + activity.packageName)
                            )
                            activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
                        }
                    }
                    .setOnDismissListener { isDialogShowing = false }
                    .create()
        }
        // Set before show; the dismiss listener clears it.
        isDialogShowing = true
        dialog?.show()
    }

    //显示或隐藏小窗控件组
    private fun clearScreen(isClearScreen: Boolean) {
        this.isClearScreen = isClearScreen
        binding.playIv.visibility = if (isClearScreen) View.GONE else View.VISIBLE
        binding.closeIv.visibility = if (isClearScreen) View.GONE else View.VISIBLE
        binding.backIv.visibility = if (isClearScreen) View.GONE else View.VISIBLE
        binding.playerSeekBar.visibility = if (isClearScreen) View.GONE else View.VISIBLE
    }

    private fun requestDrawOverLays() {
        // Below API 23 there is no runtime overlay permission check, so this goes straight to min.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {//判断是否已经赋予了悬浮窗权限
            openOverlayDialog()
        } else {
            min(videoView)
        }
    }

    private fun showFloatingView() {
        if (!floatingView.isShown) {
            // The window is 224x126 dp at the top edge. x is the shorter screen side minus 212 dp;
            // with a shorter side of 1080 and 212 dp converting to 636, x is 444.
            floatingView.show(
                Utils.dip2px(activity, 224f), Utils.dip2px(activity, 126f),
                Math.min(Utils.getScreenWidth(activity), Utils.getScreenHeight(activity)) - Utils.dip2px(activity, 212f),
                0
            )
        }
    }

    private fun min(videoView: View?) {
        if (!isInPiP && videoView != null) {
            isInPiP = true
            // Resumes playback only if it was playing before the pause, and sets playIv to match.
            if (player.isPlayingWhenPause) {
                player.play()
                binding.playIv.isSelected = false
            } else {
                binding.playIv.isSelected = true
            }
            // The seek bar range is synced on every entry, because the duration may differ between
            // videos.
            binding.playerSeekBar.max = player.duration
            binding.playerSeekBar.progress = player.currentPosition

            val parent = if (videoView.parent is View) videoView.parent as ViewGroup? else null
            //从videoContainer中移除，然后加到window的根布局上
            if (parent != null) {
                val index = parent.indexOfChild(videoView)
                if (index != -1) {
                    // Saved only when the view is found in a parent; otherwise max has nothing to
                    // reinsert.
                    videoView.setTag(R.id.pip_index_of_parent, index)
                    videoView.setTag(R.id.pip_parent, parent)
                    videoView.setTag(R.id.pip_child_params, videoView.layoutParams)
                    parent.removeView(videoView)
                }
            }
            binding.videoContainer.removeAllViews()
            // -1, -1 is MATCH_PARENT width and height, so the video fills the floating container.
            binding.videoContainer.addView(videoView, -1, -1)

            if (videoView is BJYVideoView) {
                // Hides the player's own controls inside the small window.
                videoView.setComponentVisibility(View.GONE)
            }
            showFloatingView()
        }
    }

    private fun max(videoView: View?) {
        if (isInPiP && videoView != null) {
            isInPiP = false
            //从window中移除，添加回到videoContainer中
            removeViewFromParent(videoView)

            val index = videoView.getTag(R.id.pip_index_of_parent)
            val parent = videoView.getTag(R.id.pip_parent)
            val childParams = videoView.getTag(R.id.pip_child_params)

            // Reinserts the view only if all three saved tags are present and have the expected
            // types.
            if (parent != null && parent is ViewGroup &&
                index is Int &&
                childParams is ViewGroup.LayoutParams
            ) {
                parent.addView(videoView, index, childParams)
            }
            if (videoView is BJYVideoView) {
                videoView.setComponentVisibility(View.VISIBLE)
            }
        }
    }

    private fun removeViewFromParent(view: View) {
        // A view with no parent is left as is.
        val parent = view.parent ?: return
        (parent as ViewGroup).removeView(view)
    }

    /**
     * 回到activity时关闭小窗
     */
    fun onResume() {
        // Dismisses the window before max moves the view, so the view is always restored, even if
        // the window was never shown.
        if (floatingView.isShown)
            floatingView.dismiss()
        max(videoView)
    }

    /**
     * activity退到后台时开启小窗
     */
    fun onStop(view: View) {
        // Kept so that onResume can restore this same view later.
        this.videoView = view
        requestDrawOverLays()
    }

    /**
     * activity销毁时
     */
    fun onDestroy() {
        if (floatingView.isShown) {
            floatingView.dismiss()
        }
        dialog?.dismiss()
        // Stops the auto-hide timer.
        disposeOfAutoHide?.dispose()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Dismisses the dialog. If permission is still missing, a toast is shown. Granting it does
        // not open the window here; the window opens on the next onStop.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            dialog?.dismiss()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.bjy_player_floating_window_permission_toast),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
