/*
 * Collects texts and button handlers through chained setters, then builds and shows a platform
 * AlertDialog in show(). The main text becomes the title and the subtitle becomes the message.
 * Setters called after show change nothing on screen.
 */
package com.baijiayun.liveuibase.widgets.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

/** A message with a subtitle and one or two buttons. */
class CommonDialog(private val context: Context, private val choiceMode: ChoiceMode) {
    /** The buttons' look: both blue, or the positive one red. */
    enum class ChoiceMode { Double_Blue, Double_Red, Single }

    private var mainText: CharSequence = ""
    private var subtitle: CharSequence? = null
    private var subtitleColor: Int? = null
    private var positive: Pair<String, (DialogInterface, Int) -> Unit>? = null
    private var negative: Pair<String, (DialogInterface, Int) -> Unit>? = null
    private var dialog: AlertDialog? = null

    fun setMainDisplayText(text: CharSequence): CommonDialog = apply { mainText = text }

    fun setSubtitleDisplayText(text: CharSequence): CommonDialog = apply { subtitle = text }

    fun setSubtitleTextColor(color: Int): CommonDialog = apply { subtitleColor = color }

    fun setPositive(text: String, listener: (DialogInterface, Int) -> Unit): CommonDialog = apply { positive = text to listener }

    fun setNegative(text: String, listener: (DialogInterface, Int) -> Unit): CommonDialog = apply { negative = text to listener }

    /**
     * Each show builds a new dialog and replaces the held one, so dismiss closes only the latest.
     */
    fun show(): CommonDialog = apply {
        val builder = AlertDialog.Builder(context).setTitle(mainText)
        subtitle?.let { text ->
            val s = SpannableString(text)
            // The colour span covers the whole subtitle; with no colour set, the theme's message
            // colour stays.
            subtitleColor?.let { s.setSpan(ForegroundColorSpan(it), 0, s.length, 0) }
            builder.setMessage(s)
        }
        positive?.let { (text, l) -> builder.setPositiveButton(text) { d, w -> l(d, w) } }
        // Single mode drops the negative button even when one was set.
        if (choiceMode != ChoiceMode.Single) negative?.let { (text, l) -> builder.setNegativeButton(text) { d, w -> l(d, w) } }
        dialog = builder.show()
        // Buttons exist only once the dialog is shown, so the red colour is applied after show.
        if (choiceMode == ChoiceMode.Double_Red) dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(Color.RED)
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
