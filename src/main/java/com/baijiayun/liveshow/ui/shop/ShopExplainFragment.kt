/*
 * Shows viewers a card for the live-shopping product currently being explained. Once the router
 * signals navigation to main, it subscribes to explain events and product-list updates. Explain
 * events fill the card and show it either enlarged with a 15-second countdown or compact in the
 * bottom-end corner. List updates hide the card once its product is missing or off shelf. The
 * field product holds the card's current product and is shared by both subscriptions. Tapping the
 * card opens its buy URL in an embedded web view, and onDestroy releases the observer and all
 * subscriptions.
 */
package com.baijiayun.liveshow.ui.shop

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.baijiayun.glide.Glide
import com.baijiayun.livecore.models.LPLiveProductModel
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.widgets.RadiusImageView
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

// 直播购物讲解
class ShopExplainFragment : LiveShowBaseFragment() {

    /**
     * Disposables for the explain stream, the product-list stream and the countdown; all three are
     * released in onDestroy.
     */
    private var disposableOfExplain: Disposable? = null
    private var disposableOfProductUpdate: Disposable? = null
    private var disposableOfTimer: Disposable? = null

    /**
     * Product on the card, or null when none is shown; used to skip repeated explain events and to
     * check shelf state.
     */
    private var product: LPLiveProductModel? = null
    /**
     * Lazy, so the same observer instance is passed to observeForever and later to removeObserver.
     */
    private val navigateToMainObserver by lazy {
        Observer<Boolean> {
            if (it == true) {
                initSuccess()
            }
        }
    }

    companion object {
        fun newInstance(): ShopExplainFragment {
            return ShopExplainFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_show_shop_explain_fragment
    }

    override fun init(view: View) {
        super.init(view)

        // Both containers start hidden until the first explain event with a non-empty id arrives.
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE

        // Draws the list price struck through, so it reads as the price before discount.
        requireView().findViewById<TextView>(R.id.shop_explain_product_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
    }

    override fun observeActions() {
        // observeForever is not bound to the fragment lifecycle, so onDestroy must remove this
        // observer.
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
        LPRxUtils.dispose(disposableOfTimer)
        LPRxUtils.dispose(disposableOfExplain)
        LPRxUtils.dispose(disposableOfProductUpdate)
    }

    private fun initSuccess() {
        disposableOfExplain = routerViewModel.liveRoom.liveShowVM.observableOfProductExplain
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // Teachers and assistants never see the card; their events are dropped here.
                    !routerViewModel.liveRoom.isTeacherOrAssistant
                }
                .subscribe {

                    // An empty id means the explanation ended: hide everything and clear product
                    // so the same id can be shown again later.
                    if (TextUtils.isEmpty(it.id)) {
                        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE

                        product = null
                        return@subscribe
                    }

                    // 直播购物更新，讲解不需要更新
                    if (it.id == product?.id) {
                        // Without this return, a repeated event would restart the countdown and
                        // the enlarged layout.
                        return@subscribe
                    }

                    product = it
                    initProduct(it)

                    // 如果开启了商品讲解弹窗，展示15s后关闭弹窗
                    if (routerViewModel.liveRoom.partnerConfig.enableLiveSellrecommendProductPopup) {
                        // The enlarged card shrinks to the compact one after the countdown or a
                        // tap on the close area.
                        showExplainProductBig()
                    } else {
                        showExplainProductSmall()
                    }
                }

        disposableOfProductUpdate = routerViewModel.liveRoom.liveShowVM.observableOfSellProducts
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Returns early only when the current product is in the list and on shelf. In
                    // every other case the card is hidden, including an empty list and a null
                    // product.
                    for (p in it) {
                        if (p.id == product?.id) {
                            if (p.isOnShelf) {
                                return@subscribe
                            }
                        }
                    }

                    requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE

                    product = null
                }
    }

    private fun initProduct(product: LPLiveProductModel) {
        this.product = product

        // The listener captures this product, so a tap opens the buy URL of the product shown when
        // the listener was set.
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).setOnClickListener {
            openProductDetail(product.buyUrl)
        }

        requireView().findViewById<TextView>(R.id.shop_explain_product_name).text = product.name

        context?.let {
            // Zero or negative discount shows the free label. Otherwise, a discountPrice of 12.5
            // is formatted as "12.50" and inserted into the price prefix string.
            if (product.discountPrice <= 0) {
                requireView().findViewById<TextView>(R.id.shop_explain_product_real_price).text = "免费"
            } else {
                requireView().findViewById<TextView>(R.id.shop_explain_product_real_price).text = String.format(it.getString(R.string.live_show_sell_price_prefix), DecimalFormat("0.00").format(product.discountPrice))
            }

            // List price is always written, even when the discounted price shows as free.
            requireView().findViewById<TextView>(R.id.shop_explain_product_price).text = String.format(it.getString(R.string.live_show_sell_price_prefix), DecimalFormat("0.00").format(product.price))
            Glide.with(it).asBitmap().load(product.imgUrl).into(requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon))
        }
    }

    private fun showExplainProductBig() {
        // Stops any running countdown first so two timers never write the label.
        LPRxUtils.dispose(disposableOfTimer)
        // The interval emits 0 at once, then one value per second. The label runs from 15s down to
        // 0s, and at tick 15 the card switches to compact, about 15 seconds after start.
        disposableOfTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    requireView().findViewById<TextView>(R.id.shop_explain_time).text = "${15 - it}s后 关闭"

                    if (it == 15L) {
                        LPRxUtils.dispose(disposableOfTimer)

                        showExplainProductSmall()
                    }
                }

        // Tapping the close area ends the countdown early and shrinks the card.
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).setOnClickListener {
            LPRxUtils.dispose(disposableOfTimer)

            showExplainProductSmall()
        }

        // The small close icon belongs to the compact layout only.
        requireView().findViewById<AppCompatImageView>(R.id.shop_explain_close_small).visibility = View.GONE

        // 重写container布局
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.VISIBLE

        // Zero width and height mean match constraints. The value 0 for each side is the parent
        // id, so the card fills the parent between 35dp start and end margins.
        val containerLayoutParams = ConstraintLayout.LayoutParams(0, 0)
        containerLayoutParams.startToStart = 0
        containerLayoutParams.endToEnd = 0
        containerLayoutParams.topToTop = 0
        containerLayoutParams.bottomToBottom = 0
        // The "h" prefix derives height from width: for a 300dp-wide card the height is 300 ×
        // 319.47 / 296 ≈ 323.8dp.
        containerLayoutParams.dimensionRatio = "h, 296 : 319.47"
        containerLayoutParams.marginStart = getDp(35f).toInt()
        containerLayoutParams.marginEnd = getDp(35f).toInt()
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).layoutParams = containerLayoutParams
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.VISIBLE
    }

    private fun showExplainProductSmall() {
        // This close hides only the card and keeps product set. A repeated explain event for the
        // same id therefore stays hidden.
        requireView().findViewById<AppCompatImageView>(R.id.shop_explain_close_small).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.shop_explain_close_small).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
        }

        // 重写container布局
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE

        // Fixed 122dp width, with height from the 120:152 ratio, about 154.5dp. The card is pinned
        // to the parent's end and bottom with 8dp and 83dp margins.
        val containerLayoutParams = ConstraintLayout.LayoutParams(getDp(122f).toInt(), 0)
        containerLayoutParams.endToEnd = 0
        containerLayoutParams.bottomToBottom = 0
        containerLayoutParams.dimensionRatio = "h, 120 : 152"
        containerLayoutParams.marginEnd = getDp(8f).toInt()
        containerLayoutParams.bottomMargin = getDp(83f).toInt()
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).layoutParams = containerLayoutParams
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.VISIBLE
    }

    /**
     * Each call sets the close listener again and loads the new URL before showing the web view;
     * the option callback hides it.
     */
    private fun openProductDetail(url: String) {
        requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).setOnOptListener {
            requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).visibility = View.GONE
        }
        requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).resetUrl(url)
        requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).visibility = View.VISIBLE
    }
}
