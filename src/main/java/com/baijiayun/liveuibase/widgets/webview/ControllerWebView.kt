/*
 * Hosts a full-size WebView with JavaScript on, and a close label over its top end corner that
 * only forwards to the OnOptListener. resetUrl loads a new page so that it starts with no back
 * history.
 */
package com.baijiayun.liveuibase.widgets.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView

/** A web page in the room (a product's page) with a bar to close it. */
class ControllerWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** The user closed the page. */
    fun interface OnOptListener {
        fun onClose()
    }

    val webView = WebView(context)
    private var listener: OnOptListener? = null
    private var clearHistoryOnLoad = false

    init {
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // clearHistory before a load keeps the current entry, so history is cleared once
                // more when the next page finishes; the flag limits that to the first finished
                // page after resetUrl.
                if (clearHistoryOnLoad) {
                    clearHistoryOnLoad = false
                    view?.clearHistory()
                }
            }
        }
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val close = TextView(context).apply {
            text = "×"
            textSize = 20f
            setOnClickListener { listener?.onClose() }
        }
        addView(close, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.END))
    }

    fun setOnOptListener(listener: OnOptListener) {
        this.listener = listener
    }

    /** Opens the page at url, dropping the previous page's history. */
    fun resetUrl(url: String?) {
        webView.clearHistory()
        clearHistoryOnLoad = true
        // A null URL opens a blank page.
        webView.loadUrl(url ?: "about:blank")
    }
}
