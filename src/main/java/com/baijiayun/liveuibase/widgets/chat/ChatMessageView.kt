/*
 * Builds the message body in code as a vertical stack of five views, and only the message text
 * starts visible. Callers show or hide the quote, translate button and translation through the
 * add, remove and visibility methods. A gesture detector on the whole view turns a long press into
 * showMenu with the screen position, but only after setMessageModel has supplied a message. The
 * translate button only runs the callback from setOnProgressListener; the translation itself
 * arrives later through addTranslateMessage.
 */
package com.baijiayun.liveuibase.widgets.chat

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.R

/**
 * A chat message's body: the quoted message (if any) above a line, the text, and below it the translate button
 * and the translation. A long press asks the listener for the message menu.
 */
class ChatMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    interface IChatMessageListener {
        fun showMenu(rawX: Int, rawY: Int, parentView: View, message: IMessageModel, isImage: Boolean)
    }

    val tvReference: TextView = TextView(context)
    private val divideLine = View(context)
    val textView: TextView = TextView(context)
    private val translateButton = TextView(context)
    private val tvTranslate = TextView(context)
    /**
     * Made once from the text view's font metrics at construction, with no extra spacing. A later
     * text-size change does not update it.
     */
    val lineHeightSpan: TextLineHeightSpan
    private var listener: IChatMessageListener? = null
    private var message: IMessageModel? = null
    /**
     * setTranslateButtonVisibility shows the button only while this is true.
     */
    private var translationEnabled = false
    private var onProgress: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        tvReference.visibility = GONE
        divideLine.visibility = GONE
        addView(tvReference, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // A 1-pixel-high rule between the quoted message and the message text.
        addView(divideLine, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        translateButton.setText(R.string.live_chat_translate)
        translateButton.visibility = GONE
        translateButton.setOnClickListener { onProgress?.invoke() }
        addView(translateButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        tvTranslate.visibility = GONE
        addView(tvTranslate, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        lineHeightSpan = TextLineHeightSpan(textView.paint.fontMetricsInt, 0)
        val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown lets GestureDetector keep following the gesture;
            // otherwise it would never report a long press.
            override fun onDown(e: MotionEvent): Boolean = true

            override fun onLongPress(e: MotionEvent) {
                // With no message set, no menu opens. isImage is passed as false because this view
                // carries text.
                val m = message ?: return
                listener?.showMenu(e.rawX.toInt(), e.rawY.toInt(), this@ChatMessageView, m, false)
            }
        })
        setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }

    fun setChatMessageListener(listener: IChatMessageListener) {
        this.listener = listener
    }

    fun setMessageModel(message: IMessageModel) {
        this.message = message
    }

    fun setMessageContainerBackground(drawable: Drawable?) {
        background = drawable
    }

    fun setDivideLineColor(color: Int) {
        divideLine.setBackgroundColor(color)
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
        tvTranslate.setTextColor(color)
        translateButton.setTextColor(color)
    }

    fun enableTranslation(enable: Boolean) {
        translationEnabled = enable
        // Disabling also hides a button already shown. Enabling does not show it; that waits for
        // setTranslateButtonVisibility(true).
        if (!enable) translateButton.visibility = GONE
    }

    fun setTranslateButtonVisibility(visible: Boolean) {
        translateButton.visibility = if (visible && translationEnabled) VISIBLE else GONE
    }

    fun setOnProgressListener(listener: () -> Unit) {
        onProgress = listener
    }

    fun addReferenceMessage() {
        tvReference.visibility = VISIBLE
        divideLine.visibility = VISIBLE
    }

    fun removeReference() {
        tvReference.visibility = GONE
        divideLine.visibility = GONE
    }

    fun addTranslateMessage(translation: String?) {
        // A null or empty translation leaves everything as it was, so an earlier translation stays
        // shown.
        if (translation.isNullOrEmpty()) return
        tvTranslate.text = translation
        tvTranslate.visibility = VISIBLE
    }

    fun removeTranslate() {
        tvTranslate.text = ""
        tvTranslate.visibility = GONE
    }

    /**
     * The answer is judged only by the translation view's visibility.
     */
    fun isTranslate(): Boolean = tvTranslate.visibility == VISIBLE
}
