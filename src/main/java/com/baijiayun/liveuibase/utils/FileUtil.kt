package com.baijiayun.liveuibase.utils

import java.io.File

object FileUtil {
    /** Copies the file, making the target's folder; false when it fails. */
    @JvmStatic
    fun copy(source: File, target: File): Boolean = try {
        target.parentFile?.mkdirs()
        source.copyTo(target, overwrite = true)
        true
    } catch (e: Exception) {
        false
    }
}
