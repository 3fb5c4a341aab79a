/*
 * Static helpers for view binding. One loads an image URL into an ImageView, cropped to a circle,
 * and falls back to the logo when loading fails. The other formats millisecond timestamps as
 * hour:minute text.
 */
package com.baijiayun.liveshow.ui

import android.widget.ImageView
import com.baijiayun.glide.Glide
import com.baijiayun.glide.load.resource.bitmap.CircleCrop
import com.baijiayun.glide.request.RequestOptions
import java.text.SimpleDateFormat
import java.util.Locale

class DatabindingUtils {

    companion object{
        /**
         * Created once on first use, so it keeps the device locale of that moment.
         */
        private val simpleDataFormat by lazy {
            SimpleDateFormat("HH:mm", Locale.getDefault())
        }

        @JvmStatic
        fun loadImg(imageView: ImageView, url: String?) {
            val options = RequestOptions.bitmapTransform(CircleCrop())
                .error(R.drawable.bjls_ic_baijiayun_logo)
            // A null URL leaves the view untouched, without showing the error logo.
            url?.let {
                Glide.with(imageView.context).load(it).apply(options).into(imageView)
            }
        }

        fun formatTime(time: Long): String {
            return simpleDataFormat.format(time)
        }
    }
}
