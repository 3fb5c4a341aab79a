/*
 * Builds one checkbox per reason from a string array resource, in array order, plus a confirm
 * button. On confirm it gathers the ticked reasons and gives them to whichever submit listeners
 * are set, text and list alike.
 */
package com.baijiayun.liveuibase.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import com.baijiayun.liveuibase.R

/** Asks why a chat message is reported: reasons to tick, then submit. */
class ReportDialog(context: Context) : Dialog(context) {
    interface IReportSubmitListener {
        fun onSubmit(reasonList: MutableList<String>)
    }

    private var textListener: ((String) -> Unit)? = null
    private var listListener: IReportSubmitListener? = null
    private val boxes = ArrayList<CheckBox>()

    fun setSubmitListener(listener: (String) -> Unit) {
        textListener = listener
    }

    fun setSubmitListener(listener: IReportSubmitListener) {
        listListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.bjy_base_chat_report)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        context.resources.getStringArray(R.array.bjy_base_chat_report_reasons).forEach { reason ->
            val box = CheckBox(context)
            box.text = reason
            boxes.add(box)
            root.addView(box)
        }
        val submit = Button(context)
        submit.setText(R.string.base_confirm)
        // The handler never dismisses the dialog.
        submit.setOnClickListener {
            // Ticking the first and third reasons yields a list of those two texts, and for the
            // text listener both joined by a comma with no space; nothing ticked gives an empty
            // list.
            val reasons = boxes.filter { it.isChecked }.map { it.text.toString() }.toMutableList()
            textListener?.invoke(reasons.joinToString(","))
            listListener?.onSubmit(reasons)
        }
        root.addView(submit)
        setContentView(root)
    }
}
