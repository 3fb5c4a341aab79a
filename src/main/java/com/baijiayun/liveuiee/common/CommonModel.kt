package com.baijiayun.liveuiee.common

import java.io.Serializable

/** One item of the classroom's menu dialog: its kind (MenuType), icon, title and an optional corner label. */
class CommonModel(
    var type: Int? = null,
    var iconRes: Int? = null,
    var title: String = "",
    var hasCorner: Boolean = false,
    var cornerText: String = ""
) : Serializable
