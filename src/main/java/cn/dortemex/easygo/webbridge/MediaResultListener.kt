package cn.dortemex.easygo.webbridge

import cn.DorteMex.bridge.jsbridge.handler.JBCallback
import cn.dortemex.easygo.ew.EasyGoWebModule
import cn.dortemex.easygo.platform.paths.MediaPicker
import kotlin.jvm.internal.Ref

/**
 * Passes the picker result to EasyGoWebModule.onMediaResult, together with the captured start time and
 * path. Both isWaterMark and showWaterMark are passed along.
 */
class MediaResultListener(
    private val module: EasyGoWebModule,
    private val callback: JBCallback,
    private val resultRef: Ref.ObjectRef<*>,
    private val startTime: Long,
    private val path: String,
    private val isWaterMark: Boolean
) : MediaPicker.ResultCallback {

    override fun handleResult(success: Boolean, localPath: String?, showWaterMark: Boolean) {
        EasyGoWebModule.onMediaResult(
            module,
            callback,
            resultRef,
            startTime,
            path,
            isWaterMark,
            success,
            localPath,
            showWaterMark
        )
    }
}
