package com.baijiayun.liveuibase.base

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * A panel of the room screen: inflates getLayoutId(), takes the room's router from its Activity, then runs
 * init(view) and observeActions().
 */
abstract class BasePadFragment : Fragment() {
    protected lateinit var routerViewModel: RouterViewModel
    protected lateinit var contextReference: Context
    protected val compositeDisposable = CompositeDisposable()
    private var lastClickTime = 0L

    abstract fun getLayoutId(): Int

    open fun init(view: View) {}

    open fun observeActions() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contextReference = requireContext()
        routerViewModel = (activity as? LiveRoomBaseActivity)?.routerViewModel
            ?: ViewModelProvider(requireActivity(), BaseViewModelFactory { RouterViewModel() })[RouterViewModel::class.java]
        init(view)
        observeActions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
    }

    protected fun showDialogFragment(dialogFragment: DialogFragment) {
        if (dialogFragment.isAdded) return
        dialogFragment.show(childFragmentManager, dialogFragment.javaClass.simpleName)
    }

    protected fun showToastMessage(message: String) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    private fun checkPermissions(vararg permissions: String): Boolean {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(contextReference, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) requestPermissions(missing.toTypedArray(), REQUEST_CODE_PERMISSION)
        return missing.isEmpty()
    }

    /** Whether the microphone may be used; asks for it when not. */
    protected fun checkMicPermission(): Boolean = checkPermissions(Manifest.permission.RECORD_AUDIO)

    protected fun checkCameraAndMicPermission(): Boolean =
        checkPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /** Publishes the current user's camera and microphone, as far as permitted. */
    protected fun attachLocalAVideo() {
        val recorder = routerViewModel.liveRoom.recorder
        if (checkCameraAndMicPermission()) {
            recorder.attachVideo()
            recorder.attachAudio()
            recorder.publish()
        }
    }

    protected fun isFullScreen(): Boolean = routerViewModel.switch2FullScreen.value?.first == true

    protected fun enableQaBtn(): Boolean = !isFullScreen()

    /** Students' cameras are hidden from students when the room says so. */
    protected fun liveHideStudentCamera(): Boolean =
        routerViewModel.liveRoom.partnerConfig.liveHideStudentCamera && !routerViewModel.liveRoom.isTeacherOrAssistant

    /** False for a second click within a second. */
    protected fun clickableCheck(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < 1000) return false
        lastClickTime = now
        return true
    }

    protected fun enableWarmingUpVideo(): Boolean = routerViewModel.liveRoom.speakQueueVM.enableWarmingUpVideo()

    protected fun isMockOrPushLive(): Boolean = routerViewModel.liveRoom.isMockLive || routerViewModel.liveRoom.isPushLive

    companion object {
        const val REQUEST_CODE_PERMISSION = 1
    }
}
