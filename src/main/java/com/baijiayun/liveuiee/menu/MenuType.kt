/*
 * Integer ids for menu entries, numbered 0 through 8. A new entry needs an unused value so that
 * the ids stay distinct.
 */
package com.baijiayun.liveuiee.menu

class MenuType {
    companion object {
        const val Announcement = 0
        const val EyeCare = 1
        const val OperatePPT = 2
        const val AsCameraStatus = 3
        const val StudentHomeworkEntry = 4
        const val BonusPoints = 5
        const val DoubleTeacherClassChange = 6
        const val SwitchCdn = 7
        const val MyCourseware = 8
    }


}
