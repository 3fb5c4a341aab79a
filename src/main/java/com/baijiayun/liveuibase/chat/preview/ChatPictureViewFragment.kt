/*
 * Shows one chat picture full screen, loaded from the URL given to newInstance. Tapping the
 * picture closes it. A long press turns the shown drawable into a ChatImgSaveModel and passes it
 * to the presenter's showSaveDialog. The cancel-sticky button is shown only if setOnBigPicCancel
 * was called before init runs, and it calls the listener, then closes.
 */
package com.baijiayun.liveuibase.chat.preview

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.databinding.BjyDialogBigPictureBinding
import com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.ByteArrayOutputStream

/** A chat picture shown large; a long press offers to save it, the teacher may also take it off the top. */
class ChatPictureViewFragment : BaseDialogFragment(), ChatPictureViewContract.View {
    /** The teacher takes the sticky message of this picture off the top. */
    interface IOnBigPicCancel {
        fun onCancelSticky()
    }

    /**
     * Set through setPresenter; when it is null a long press does nothing.
     */
    private var presenter: ChatPictureViewContract.Presenter? = null
    private var onBigPicCancel: IOnBigPicCancel? = null
    private val binding by lazy { BjyDialogBigPictureBinding.bind(contentView) }

    override fun getLayoutId(): Int = R.layout.bjy_dialog_big_picture

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        // Without a URL in the arguments no listener is set and nothing is loaded.
        val url = arguments?.getString(KEY_URL) ?: return
        binding.lpDialogBigPictureCancelSticky.visibility = if (onBigPicCancel != null) View.VISIBLE else View.GONE
        binding.lpDialogBigPictureCancelSticky.setOnClickListener {
            onBigPicCancel?.onCancelSticky()
            dismissAllowingStateLoss()
        }
        binding.lpDialogBigPictureImg.setOnClickListener { dismissAllowingStateLoss() }
        binding.lpDialogBigPictureImg.setOnLongClickListener {
            val drawable = binding.lpDialogBigPictureImg.drawable
            // A GIF is saved by its URL; a bitmap is encoded as JPEG at quality 100 into bytes.
            // Any other drawable, or none while loading, gives null and no save dialog.
            val model = when (drawable) {
                is GifDrawable -> ChatImgSaveModel(url, null)
                is BitmapDrawable -> ChatImgSaveModel(null, ByteArrayOutputStream().also {
                    drawable.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }.toByteArray())
                else -> null
            }
            model?.let { presenter?.showSaveDialog(it) }
            // Returning true consumes the long press, so the click listener does not also close
            // the dialog.
            true
        }
        // A custom target lets the loading label be hidden or changed to a failure text along with
        // the image.
        Glide.with(this).load(url).into(object : CustomTarget<android.graphics.drawable.Drawable>() {
            override fun onResourceReady(resource: android.graphics.drawable.Drawable, transition: Transition<in android.graphics.drawable.Drawable>?) {
                binding.lpDialogBigPictureLoadingLabel.visibility = View.GONE
                binding.lpDialogBigPictureImg.setImageDrawable(resource)
                (resource as? GifDrawable)?.start()
            }

            override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                // The label stays visible and now shows the failure text.
                binding.lpDialogBigPictureLoadingLabel.setText(R.string.live_image_loading_fail)
            }

            // The image view keeps its drawable; nothing else needs releasing.
            override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {}
        })
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        // The window fills the screen in both directions.
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    fun setOnBigPicCancel(cancel: IOnBigPicCancel) {
        onBigPicCancel = cancel
    }

    override fun setPresenter(presenter: ChatPictureViewContract.Presenter) {
        this.presenter = presenter
        setBasePresenter(presenter)
    }

    companion object {
        private const val KEY_URL = "url"

        @JvmStatic
        fun newInstance(url: String): ChatPictureViewFragment = ChatPictureViewFragment().apply {
            // The URL travels in the arguments, so init can read it again after the fragment is
            // recreated.
            arguments = Bundle().apply { putString(KEY_URL, url) }
        }
    }
}
