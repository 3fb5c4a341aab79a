/*
 * Builds brush menus as popups whose content is a stack of rows, each row a list of equal-size
 * choices. Subclasses add rows in their init blocks and receive the picks through abstract
 * callbacks. Every choice reports a plain data object: a colour, a width with a marker flag, a
 * shape name or a text size. directionMode can be set after the rows exist, and it re-orients the
 * container and each row.
 */
package com.baijiayun.liveuibase.widgets.toolbar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.baijiayun.liveuibase.ppt.popupwindow.OnShapeChangeModel

/**
 * A brush menu beside the PPT toolbar: rows of choices (colours, widths, shapes, text sizes). directionMode 0 lays
 * the rows out horizontally, 1 (tablets) vertically.
 */
abstract class BaseDrawWindow(protected val context: Context) : PopupWindow(context) {
    protected val container = LinearLayout(context)
    /**
     * Mode 1 puts the rows side by side with each row's choices stacked; any other value stacks
     * the rows and lines the choices up across.
     */
    var directionMode = 0
        set(value) {
            field = value
            container.orientation = if (value == 1) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            // Only LinearLayout children are treated as rows; other views in the container keep
            // their state.
            for (i in 0 until container.childCount) (container.getChildAt(i) as? LinearLayout)?.orientation = if (value == 1) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        }

    init {
        container.orientation = LinearLayout.VERTICAL
        contentView = container
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    protected fun addRow(views: List<View>) {
        val row = LinearLayout(context)
        // Rows take the orientation of the mode in force when they are added; subclass rows are
        // added at construction, under mode 0.
        row.orientation = if (directionMode == 1) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        // Each choice is 32 by 32 dp with 4 dp margins; at density 2 that is 64 by 64 pixels with
        // 8-pixel margins.
        views.forEach { row.addView(it, LinearLayout.LayoutParams(dp(32), dp(32)).apply { setMargins(dp(4), dp(4), dp(4), dp(4)) }) }
        container.addView(row)
    }

    protected fun colorRow(onPick: (ColorSelectData) -> Unit) = addRow(COLORS.map { color ->
        View(context).apply {
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(color) }
            contentDescription = "color"
            setOnClickListener { onPick(ColorSelectData(color)) }
        }
    })

    protected fun widthRow(isMarker: Boolean, onPick: (WidthSelectData) -> Unit) = addRow(WIDTHS.map { w ->
        TextView(context).apply {
            // Labels show the width truncated to an integer, so 2f reads 2.
            text = w.toInt().toString()
            setOnClickListener { onPick(WidthSelectData(w, isMarker)) }
        }
    })

    protected fun shapeRow(onPick: (OnShapeChangeModel) -> Unit) = addRow(SHAPES.map { s ->
        TextView(context).apply {
            text = s
            setOnClickListener { onPick(OnShapeChangeModel(s)) }
        }
    })

    protected fun textSizeRow(onPick: (Int) -> Unit) = addRow(TEXT_SIZES.map { size ->
        TextView(context).apply {
            text = size.toString()
            setOnClickListener { onPick(size) }
        }
    })

    /**
     * Truncates: at density 1.5, 3 dp gives 4.5 and so 4 pixels.
     */
    private fun dp(v: Int): Int = (v * context.resources.displayMetrics.density).toInt()

    companion object {
        val COLORS = intArrayOf(0xFF000000.toInt(), 0xFFFFFFFF.toInt(), 0xFFFF4D4F.toInt(), 0xFFFAAD14.toInt(), 0xFF52C41A.toInt(), 0xFF1795FF.toInt())
        val WIDTHS = floatArrayOf(2f, 4f, 8f).toList()
        val SHAPES = listOf("line", "arrow", "rect", "oval", "triangle")
        val TEXT_SIZES = listOf(12, 16, 24, 36)
    }
}

/** The shape menu: colour, line width and shape. */
abstract class BaseGraphMenuWindow(context: Context) : BaseDrawWindow(context) {
    init {
        colorRow { onChangeColor(it) }
        widthRow(false) { onChangeWidth(it) }
        shapeRow { onChangeShape(it) }
        // The third shape, "rect", is handed over as the starting shape.
        initDefaultDrawable(OnShapeChangeModel(SHAPES[2]))
    }

    abstract fun onChangeColor(data: ColorSelectData?)
    abstract fun onChangeWidth(widthSelectData: WidthSelectData)
    abstract fun onChangeShape(model: OnShapeChangeModel?)
    abstract fun initDefaultDrawable(defaultDrawable: OnShapeChangeModel?)
}

/** The pen menu: width and colour; with showMarker also the marker's widths. */
abstract class BaseDrawWidthSettingWindow(showMarker: Boolean, context: Context) : BaseDrawWindow(context) {
    init {
        widthRow(false) { onChangeWidth(it) }
        // The marker row sends to the same onChangeWidth as the pen row; isMarker in the data
        // tells them apart.
        if (showMarker) widthRow(true) { onChangeWidth(it) }
        colorRow { onChangeColor(it) }
    }

    abstract fun onChangeWidth(widthSelectData: WidthSelectData)
    abstract fun onChangeColor(colorSelectData: ColorSelectData)
}

/** The text menu: colour and text size. */
abstract class BaseDrawTextSettingWindow(context: Context) : BaseDrawWindow(context) {
    init {
        colorRow { onChangeColor(it) }
        textSizeRow { onChangeTextSize(it) }
    }

    abstract fun onChangeColor(data: ColorSelectData?)
    abstract fun onChangeTextSize(textSize: Int)
}
