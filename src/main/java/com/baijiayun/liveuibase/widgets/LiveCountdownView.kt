/*
 * A ConstraintLayout that shows the time left until a start moment, either as whole days or as a
 * zero-padded hours, minutes and seconds clock, next to a button that switches between a large
 * form with a tip line and a compact form. setStartTime stores the target in seconds since the
 * epoch and draws it once. startCountDown then redraws it every second on the main thread until
 * the target is reached, disposes its own subscription and calls the countdown-over callback. If
 * the context is a RouterListener, the view observes that lifecycle and stops the ticker on
 * destroy. Each call to min or max is reported through the size-change listener.
 */
package com.baijiayun.liveuibase.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.utils.getDp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Date
import java.util.concurrent.TimeUnit

class LiveCountdownView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * The target moment in epoch seconds, compared against Date().time / 1000. It stays 0 until
     * setStartTime is called, so the first render in init shows 00 : 00 : 00.
     */
    private var startTime: Long = 0

    private val tipTv: TextView = TextView(context)
    private val timeTv: TextView = TextView(context)
    private val arrowIv: AppCompatImageView = AppCompatImageView(context)
    private val textContainer: LinearLayout = LinearLayout(context)
    private val buttonContainer: RelativeLayout = RelativeLayout(context)

    /**
     * True while the large form is shown. The button's click handler reads it to pick min or max.
     */
    private var isMax = true
    private var disposableOfLiveCountDown: Disposable? = null
    /**
     * Set by updateTime on every render. min reads it to give day text a fixed 100dp width instead
     * of wrapping content.
     */
    private var isShowDay = false

    private var countdownOverListener: (() -> Unit)? = null
    private var sizeChangeListener: ((isMax: Boolean) -> Unit)? = null

    private var lifecycle: Lifecycle? = null

    /**
     * This constructor delegates to the two-argument one, which delegates to the primary one,
     * whose init block already calls init. So init runs once for each constructor in the chain.
     * The removeAllViews calls inside init stop those repeated runs from adding the child views
     * twice.
     */
    constructor(context: Context) : this(context, null) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        init(context)
    }

    init {
        init(context)
    }

    private fun init(context: Context) {
        if (context is RouterListener) {
            // The lifecycle is kept so that onDestroy can unregister this observer from the same
            // object.
            lifecycle = context.lifecycle
            lifecycle?.addObserver(this)
        }

        tipTv.setTextColor(Color.WHITE)
        tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tipTv.text = context.getString(R.string.bjy_base_live_countdown_tip)


        timeTv.setTextColor(Color.WHITE)
        timeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)

        textContainer.apply {
            id = R.id.bjy_base_live_countdown_text_container
            background = AppCompatResources.getDrawable(context, R.drawable.bjy_base_live_count_down_bg)
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = LinearLayout.VERTICAL
            setPadding(12f.getDp().toInt(), 10f.getDp().toInt(), 12f.getDp().toInt(), 5f.getDp().toInt())
            removeAllViews()
            addView(tipTv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(timeTv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        arrowIv.setImageResource(R.drawable.bjy_base_ic_live_countdown_min)
        buttonContainer.background = AppCompatResources.getDrawable(context, R.drawable.bjy_base_live_count_down_bg)
        val arrowParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        buttonContainer.removeAllViews()
        buttonContainer.addView(arrowIv, arrowParams)

        buttonContainer.setOnClickListener {
            if (isMax) min() else max()
        }

        removeAllViews()

        // The text box starts at a fixed 200dp width, while a later max() switches it to wrap
        // content.
        addView(textContainer, LayoutParams(200f.getDp().toInt(), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            startToStart = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        })

        // A height of 0 with both top and bottom constraints set means match constraints, so the
        // button fills the height between the parent's top and bottom.
        addView(buttonContainer, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0).apply {
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            startToEnd = R.id.bjy_base_live_countdown_text_container
            marginStart = 4f.getDp().toInt()
        })

        updateTime(startTime)
    }

    // Shows whole days when at least one day is left, otherwise "HH : mm : ss".
    private fun updateTime(time: Long) {
        // Example: 3725 gives minute 62, hour 1 and day 0, then second 5 and minute 2, which
        // renders "01 : 02 : 05". 90000 gives hour 25 and day 1, so it renders "1天". Hours are not
        // reduced mod 24 because they are only shown when day is 0.
        var second = time
        var minute = time / 60
        val hour = minute / 60
        val day = hour / 24
        second = time % 60
        minute %= 60

        if (day > 0) {
            isShowDay = true
            timeTv.text = "${day}天"
        } else {
            isShowDay = false
            val sb = StringBuilder()
            if (hour < 10)
                // Appending the Int 0 adds the digit '0', so a value of 7 renders as "07".
                sb.append(0).append(hour)
            else
                sb.append(hour)
            sb.append(" : ")
            if (minute < 10)
                sb.append(0).append(minute)
            else
                sb.append(minute)
            sb.append(" : ")
            if (second < 10)
                sb.append(0).append(second)
            else
                sb.append(second)
            timeTv.text = sb
        }
    }

    fun setSizeChangeListener(listener: ((isMax: Boolean) -> Unit)) {
        sizeChangeListener = listener
    }

    fun setCountdownOverListener(listener: () -> Unit) {
        countdownOverListener = listener
    }

    fun max() {
        tipTv.visibility = View.VISIBLE

        textContainer.apply {
            setPadding(12f.getDp().toInt(), 10f.getDp().toInt(), 12f.getDp().toInt(), 5f.getDp().toInt())
        }

        arrowIv.setImageResource(R.drawable.bjy_base_ic_live_countdown_min)
        timeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        // The expanded text box wraps its content, unlike the 200dp width set in init.
        textContainer.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            startToStart = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        }
        isMax = true
        sizeChangeListener?.invoke(isMax)
    }

    fun min() {
        tipTv.visibility = View.GONE

        textContainer.apply {
            setPadding(5f.getDp().toInt(), 4f.getDp().toInt(), 5f.getDp().toInt(), 4f.getDp().toInt())
        }

        arrowIv.setImageResource(R.drawable.bjy_base_ic_live_countdown_max)
        timeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // Day text gets a fixed 100dp width when compact. The clock text wraps its content.
        textContainer.layoutParams = if (isShowDay) {
            LayoutParams(100f.getDp().toInt(), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                startToStart = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
        } else {
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                startToStart = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
        }
        isMax = false
        sizeChangeListener?.invoke(isMax)
    }

    fun setStartTime(startTime: Long) {
        this.startTime = startTime
        // This only draws the current remaining seconds once. Ticking needs a separate call to
        // startCountDown.
        updateTime(startTime - Date().time / 1000)
    }

    fun startCountDown() {
        // Any earlier subscription is disposed first, so repeated calls never leave two tickers
        // updating the view.
        stopCountDown()
        // The first tick fires immediately and then once per second. The interval emits off the
        // main thread, so observeOn moves each tick to the main thread before the TextViews are
        // touched.
        disposableOfLiveCountDown =
                Observable.interval(0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            val now = Date().time / 1000
                            // Once the target is reached, the ticker is stopped before the
                            // callback runs, so the callback fires once for that run.
                            if (startTime <= now) {
                                stopCountDown()
                                countdownOverListener?.invoke()
                            } else {
                                updateTime(startTime - now)
                            }
                        }
    }

    fun stopCountDown() {
        LPRxUtils.dispose(disposableOfLiveCountDown)
    }

    /**
     * Called when the observed lifecycle reaches ON_DESTROY. This only happens if init registered
     * the view, meaning the context was a RouterListener.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        stopCountDown()

        // Unregistering here releases the lifecycle's reference to this view.
        lifecycle?.apply {
            this.removeObserver(this@LiveCountdownView)
        }
    }
}
