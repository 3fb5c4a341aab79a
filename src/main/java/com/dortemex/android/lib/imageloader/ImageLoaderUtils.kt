package com.dortemex.android.lib.imageloader

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dortemex.android.lib.util.FileUtils2
import com.dortemex.android.lib.util.thread.ThreadPoolManager
import java.io.File

/**
 * Glide helpers for the app's images; views that are not ImageViews are left alone.
 */
object ImageLoaderUtils {

    /** Told whether the image was saved, and the saved path or what went wrong. */
    fun interface SaveImageCallback {
        fun onResult(success: Boolean, msg: String?)
    }

    fun displayIcon(view: View?, url: String?) {
        val imageView = view as? ImageView ?: return
        Glide.with(imageView.context).load(url).into(imageView)
    }

    fun displayBanner(view: View?, url: String?) {
        val imageView = view as? ImageView ?: return
        Glide.with(imageView.context).load(url).centerCrop().into(imageView)
    }

    fun displayImgWithPlaceHolder(view: View?, url: String?, placeHolder: Int) {
        val imageView = view as? ImageView ?: return
        var request = Glide.with(imageView.context).load(url)
        if (placeHolder != 0) {
            request = request.placeholder(placeHolder).error(placeHolder)
        }
        request.into(imageView)
    }

    /**
     * Downloads the image (or decodes a `data:image/...;base64,` one) into the pictures folder, adds it to the album
     * and tells the callback on the main thread.
     */
    fun saveImgByUrl(context: Context?, url: String?, callback: SaveImageCallback) {
        val main = Handler(Looper.getMainLooper())
        if (context == null || url.isNullOrEmpty()) {
            main.post { callback.onResult(false, "图片地址为空") }
            return
        }
        val appContext = context.applicationContext
        ThreadPoolManager.getInstance().execute {
            try {
                val dir = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: appContext.filesDir
                dir.mkdirs()
                val target = File(dir, "img_" + System.currentTimeMillis() + ".jpg")
                if (url.startsWith("data:")) {
                    target.writeBytes(Base64.decode(url.substringAfter(","), Base64.DEFAULT))
                } else {
                    Glide.with(appContext).asFile().load(url).submit().get().copyTo(target, overwrite = true)
                }
                FileUtils2.insertIntoAlbum(appContext, target.absolutePath)
                main.post { callback.onResult(true, target.absolutePath) }
            } catch (e: Exception) {
                main.post { callback.onResult(false, "图片保存失败") }
            }
        }
    }
}
