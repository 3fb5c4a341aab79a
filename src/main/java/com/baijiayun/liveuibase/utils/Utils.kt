@file:JvmName("UtilsKt")

package com.baijiayun.liveuibase.utils

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus

/** Pixels of dp on this screen. */
fun getDp(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

@JvmName("floatGetDp")
fun Float.getDp(): Float = getDp(this)

val Float.dp: Float
    @JvmName("floatDp") get() = getDp(this)

fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

@JvmName("contextScreenWidth")
fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

@JvmName("contextScreenHeight")
fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels

/** Teachers and assistants, also of a group, administer the room. */
fun isAdmin(liveRoom: LiveRoom): Boolean = liveRoom.isTeacherOrAssistant || liveRoom.isGroupTeacherOrAssistant

@JvmName("liveRoomIsAdmin")
fun LiveRoom.isAdmin(): Boolean = isAdmin(this)

/** Only the teacher or assistant starts roll call, in a started class. */
fun enableRollCall(liveRoom: LiveRoom): Boolean = liveRoom.isTeacherOrAssistant && liveRoom.isClassStarted

/** The start-class button shows to the teacher before class. */
fun enableStartClass(liveRoom: LiveRoom): Boolean =
    liveRoom.currentUser.type == LPConstants.LPUserType.Teacher && !liveRoom.isClassStarted

/** A mainland mobile number: 11 digits starting with 1. */
@JvmName("stringIsMobileNumber")
fun String.isMobileNumber(): Boolean = matches(Regex("1\\d{10}"))

fun isMobileNumber(text: String): Boolean = text.isMobileNumber()

/** Whether the text is only emoji characters (and spaces). */
fun String.isOnlyEmojis(): Boolean {
    if (isBlank()) return false
    var i = 0
    while (i < length) {
        val cp = codePointAt(i)
        val emoji = Character.getType(cp) == Character.OTHER_SYMBOL.toInt() || Character.isSurrogate(this[i]) ||
            cp == 0x200D || cp == 0xFE0F || Character.isWhitespace(cp)
        if (!emoji) return false
        i += Character.charCount(cp)
    }
    return true
}

/** Width and height of the list measured at most as large as the screen. */
fun ListView.atMostViewSize(): IntArray {
    val spec = View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
    measure(View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST), spec)
    return intArrayOf(measuredWidth, measuredHeight)
}

/** Width and height of a view not yet laid out, as it would measure itself. */
fun View.unDisplayViewSize(): IntArray {
    val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    measure(unspecified, unspecified)
    return intArrayOf(measuredWidth, measuredHeight)
}

/** A dialog may be shown while the fragment is added and its Activity is alive. */
fun canShowDialog(fragment: Fragment): Boolean {
    val activity = fragment.activity ?: return false
    return fragment.isAdded && !activity.isFinishing && !activity.isDestroyed
}

/** Seconds as mm:ss, or hh:mm:ss from an hour on. */
fun getFormatterTime(seconds: Int): String {
    val s = if (seconds < 0) 0 else seconds
    val h = s / 3600
    val m = s % 3600 / 60
    val sec = s % 60
    return if (h > 0) String.format("%02d:%02d:%02d", h, m, sec) else String.format("%02d:%02d", m, sec)
}

private var rollCallStatus: RollCallStatus = RollCallStatus.None

/** The state of the room's roll call, kept across the roll-call window's openings. */
fun getRollCallStatus(): RollCallStatus = rollCallStatus

fun setRollCallStatus(status: RollCallStatus) {
    rollCallStatus = status
}

fun hasParentView(switchable: Switchable): Boolean = switchable.view?.parent != null

fun removeViewFromParent(view: View?) {
    (view?.parent as? ViewGroup)?.removeView(view)
}

fun removeSwitchableFromParent(switchable: Switchable) = removeViewFromParent(switchable.view)

@JvmName("switchableRemoveFromParent")
fun Switchable.removeSwitchableFromParent() = removeViewFromParent(view)
