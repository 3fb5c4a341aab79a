/*
 * Builds a new 24-hour hour:minute formatter in the default locale on each call.
 */
package com.baijiayun.liveuibase.chat

import java.text.SimpleDateFormat
import java.util.Locale

internal object ChatPadSimpleDateFormat : () -> SimpleDateFormat {
    override fun invoke() = SimpleDateFormat("HH:mm", Locale.getDefault())
}
