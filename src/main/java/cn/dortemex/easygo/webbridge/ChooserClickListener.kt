package cn.dortemex.easygo.webbridge

import android.content.DialogInterface
import cn.DorteMex.bridge.jsbridge.handler.JBCallback
import cn.dortemex.easygo.ew.EasyGoWebModule
import cn.dortemex.easygo.platform.paths.MediaPicker
import kotlin.jvm.internal.Ref

/**
 * Forwards the captured values, the dialog and the chosen index to EasyGoWebModule.onDialogItemClick.
 * Changes made there to the Ref holders are seen by everyone who holds the same refs.
 */
class ChooserClickListener(
    private val module: EasyGoWebModule,
    private val operate: MediaPicker,
    private val isGetRealUrlFromPath: Ref.BooleanRef,
    private val isWaterMark: Int,
    private val callbackId: Ref.IntRef,
    private val needWatermark: Boolean,
    private val url: String,
    private val callback: JBCallback
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        EasyGoWebModule.onDialogItemClick(
            module,
            operate,
            isGetRealUrlFromPath,
            isWaterMark,
            callbackId,
            needWatermark,
            url,
            callback,
            dialogInterface,
            which
        )
    }
}
