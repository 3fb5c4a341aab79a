package cn.dortemex.easygo.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.dortemex.easygo.R
import cn.dortemex.easygo.base.BaseActivity
import cn.dortemex.easygo.platform.view.preview.entity.Img
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.photoview.PhotoView

/**
 * Full-screen preview of pictures, one page each: extras `imglist` (List<Img>) and `position` (the page shown
 * first). A tap closes it. The `isNeedDel` extra asks for a delete button; the only caller (the My tab's QR code)
 * passes false, and no delete is offered here.
 */
class PreviewPictureActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_picture)
        @Suppress("UNCHECKED_CAST")
        val images = (intent.getSerializableExtra("imglist") as? List<Img>).orEmpty()
        findViewById<ViewPager>(R.id.vpPictures).apply {
            adapter = PicturePagerAdapter(images)
            currentItem = intent.getIntExtra("position", 0)
        }
    }

    private inner class PicturePagerAdapter(private val images: List<Img>) : PagerAdapter() {
        override fun getCount() = images.size

        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = images[position]
            val view = PhotoView(container.context)
            ImageLoaderUtils.displayIcon(view, if (image.isNetUrl) image.netUrl else image.url)
            view.setOnClickListener { finish() }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }
}
