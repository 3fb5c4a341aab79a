package com.baijiayun.liveuibase.widgets.chat

object ChatImageUtil {
    /**
     * Scales size (width, height) in place to fit within maxSize on its longer side, keeping the ratio and at least
     * minSize on its shorter side.
     */
    @JvmStatic
    fun calculateImageSize(size: IntArray, maxSize: Int, minSize: Int) {
        var w = size[0].coerceAtLeast(1)
        var h = size[1].coerceAtLeast(1)
        val longer = maxOf(w, h)
        if (longer > maxSize) {
            w = w * maxSize / longer
            h = h * maxSize / longer
        }
        val shorter = minOf(w, h)
        if (shorter < minSize) {
            val scale = minSize.toFloat() / shorter
            w = minOf((w * scale).toInt(), maxSize)
            h = minOf((h * scale).toInt(), maxSize)
        }
        size[0] = w
        size[1] = h
    }
}
