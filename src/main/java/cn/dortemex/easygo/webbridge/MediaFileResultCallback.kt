/*
 * Handles activity results for page requests that involve media, choosing by request code. Codes
 * 3, 5 and 10 answer success at once. Code 3503 reads an image path from the "img" extra,
 * compresses it, uploads the file to dirPath through webModule and relays the upload result to the
 * page. Codes 235, 236, 9001, 8030 and 8031 go to the media picker, and onFailure answers with a
 * cancel message.
 */
package cn.dortemex.easygo.webbridge

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback
import cn.DorteMex.bridge.jsbridge.handler.JBCallback
import cn.dortemex.easygo.ew.EasyGoWebModule
import cn.dortemex.easygo.ew.UploadResultCallback as UploadCallback
import cn.dortemex.easygo.platform.paths.MediaPicker
import com.dortemex.android.lib.picture.compress.ImageCompressor
import com.dortemex.android.lib.util.FileUtils2
import java.io.File

class MediaFileResultCallback(
    private val callback: JBCallback,
    private val webModule: EasyGoWebModule,
    private val picker: MediaPicker?,
    private val dirPath: String,
    private val needLogoWaterPic: Boolean
) : ActivityResultCallback() {

    override fun onSuccess(requestCode: Int, intent: Intent?) {
        // Codes not listed here get no reply from this method.
        when (requestCode) {
            3, 5,
            10 -> {
                callback.apply(webModule.defaultCallBackJson(true, "", Any()))
            }
            // the result carries the image path in the "img" extra; compress it, then upload
            3503 -> {
                // A null intent, null extras or a missing "img" key all give an empty path, which
                // takes the failure branch below.
                var path = intent?.extras?.getString("img") ?: ""
                if (!TextUtils.isEmpty(path)) {
                    // The same path is given as source and target of compression.
                    val img = path
                    ImageCompressor.compress(
                        path,
                        img
                    ) { isComp: Boolean, compPath: String ->
                        val imgPath = if (isComp) compPath else img
                        val name = FileUtils2.getFileName(imgPath)
                        val size = FileUtils2.getFileSize(File(imgPath))
                        webModule.uploadImg(
                            imgPath,
                            dirPath,
                            name,
                            size,
                            object : UploadCallback {
                                override fun uploadResult(uploadResult: Boolean, backObject: Any) {
                                    callback.apply(
                                        webModule.defaultCallBackJson(
                                            uploadResult,
                                            "",
                                            backObject
                                        )
                                    )
                                }
                            },
                            needLogoWaterPic
                        )
                    }
                } else {
                    callback.apply(webModule.defaultCallBackJson(false, "文件传输失败", Any()))
                }
            }
            // handed on to the media picker
            235, 236, 9001, 8030,
            8031 -> picker?.onActivityResult(
                requestCode,
                Activity.RESULT_OK,
                intent
            )
        }
    }

    override fun onFailure() {
        callback.apply(webModule.defaultCallBackJson(false, "拍照取消", Any()))
    }
}
