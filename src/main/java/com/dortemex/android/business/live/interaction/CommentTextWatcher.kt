/*
 * A TextWatcher whose only work is in afterTextChanged; the other two callbacks do nothing.
 */
package com.dortemex.android.business.live.interaction

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/**
 * Marks the send button selected while the comment box holds text.
 */
class CommentTextWatcher(private val editText: EditText?, private val send: View?) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Reads the EditText rather than s. A null editText counts as empty and deselects the
        // button, and a null send view is skipped.
        send?.isSelected = !editText?.text.isNullOrEmpty()
    }
}
