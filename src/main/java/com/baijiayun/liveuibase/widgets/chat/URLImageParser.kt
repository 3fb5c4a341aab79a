/*
 * Hands out empty square drawables of the given size and fills them when Glide finishes loading.
 * Each load's CustomTarget is kept in targets. On arrival the picture becomes the drawable's inner
 * drawable, an animated one is started, and the text view's text is reassigned to itself so it
 * lays out and draws again. onDestroy clears every kept load.
 */
package com.baijiayun.liveuibase.widgets.chat

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Makes drawables for images in text (expressions, gift pictures): each is first empty, then draws the picture
 * loaded from its address, sized to the text, and redraws the text view; animated GIFs keep playing.
 */
class URLImageParser(private val textView: TextView, private val size: Float) {
    private val targets = ArrayList<CustomTarget<Drawable>>()

    /** A drawable that shows what was loaded into it. */
    open class UrlDrawable : Drawable(), Drawable.Callback {
        // Setting a new inner drawable detaches the old one's callback. This drawable becomes the
        // callback, so inner animation frames reach the text, and the inner drawable gets the same
        // bounds.
        var inner: Drawable? = null
            set(value) {
                field?.callback = null
                field = value
                value?.callback = this
                value?.bounds = bounds
            }

        override fun draw(canvas: Canvas) {
            inner?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            inner?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            inner?.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        // Forwarding the inner drawable's invalidate and scheduling calls to this drawable's own
        // callback is how GIF frames reach the text view.
        override fun invalidateDrawable(who: Drawable) = invalidateSelf()

        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) = scheduleSelf(what, `when`)

        override fun unscheduleDrawable(who: Drawable, what: Runnable) = unscheduleSelf(what)
    }

    /** An animated expression; stopped by onDestroy when its row goes away. */
    class GlideGifDrawable : UrlDrawable() {
        fun onDestroy() {
            (inner as? Animatable)?.stop()
            inner = null
        }
    }

    fun getDrawable(url: String?): Drawable {
        // The type is chosen by suffix alone: an address ending in .gif gets the stoppable
        // subclass. Any loaded Animatable is started either way.
        val drawable = if (url?.endsWith(".gif") == true) GlideGifDrawable() else UrlDrawable()
        val side = size.toInt().coerceAtLeast(1)
        drawable.setBounds(0, 0, side, side)
        if (url.isNullOrEmpty()) return drawable
        val target = object : CustomTarget<Drawable>(side, side) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                drawable.inner = resource
                (resource as? Animatable)?.start()
                textView.invalidate()
                // Reassigning the same text makes the text view redo layout around the loaded
                // drawable, which invalidate alone does not do.
                textView.text = textView.text
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                drawable.inner = null
            }
        }
        targets.add(target)
        Glide.with(textView.context).load(url).into(target)
        return drawable
    }

    fun onDestroy() {
        // Clearing a target fires its onLoadCleared, which empties the matching drawable.
        targets.forEach { Glide.with(textView.context.applicationContext).clear(it) }
        targets.clear()
    }
}
