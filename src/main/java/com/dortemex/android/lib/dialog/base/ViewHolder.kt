/*
 * Wraps a layout's root view and caches its child views by id, so repeated lookups skip searching
 * itemView. Typed getters cast the cached view, and the setters and the add and remove methods
 * return the holder so calls can be chained.
 */
package com.dortemex.android.lib.dialog.base

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

open class ViewHolder(private val context: Context, private val itemView: View) {
    private val mViews = SparseArray<View>()

    // Looks the view up once in itemView and caches it by id.
    private fun <T : View?> findViewById(viewId: Int): T {
        var view: View? = mViews.get(viewId)
        // A missing id is cached as null, so it is searched for again on the next call.
        if (view == null) {
            view = itemView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        // The cast to T is unchecked here, so a mismatched type fails only where the caller uses
        // the result as that type.
        return view as T
    }

    fun <T : View?> getView(viewId: Int): T {
        return findViewById(viewId)
    }

    fun getTextView(viewId: Int): TextView {
        // This cast throws if the id is missing or names a view that is not a TextView.
        return getView<View?>(viewId) as TextView
    }

    fun getButton(viewId: Int): Button {
        return getView<View?>(viewId) as Button
    }

    fun getImageView(viewId: Int): ImageView {
        return getView<View?>(viewId) as ImageView
    }

    fun getImageButton(viewId: Int): ImageButton {
        return getView<View?>(viewId) as ImageButton
    }

    fun getEditText(viewId: Int): EditText {
        return getView<View?>(viewId) as EditText
    }

    fun setText(viewId: Int, value: String?): ViewHolder {
        val view = findViewById<TextView>(viewId)
        view.text = value
        return this
    }

    fun setImageResource(viewId: Int, value: Int): ViewHolder {
        val view = findViewById<ImageView>(viewId)
        view.setImageResource(value)
        return this
    }

    fun setVisibility(viewId: Int, value: Int): ViewHolder {
        val view = findViewById<View>(viewId)
        view.visibility = value
        return this
    }

    fun setBackground(viewId: Int, resId: Int): ViewHolder {
        val view = findViewById<View>(viewId)
        view.setBackgroundResource(resId)
        return this
    }

    fun setTextColor(viewId: Int, resId: Int): ViewHolder {
        val view = findViewById<TextView>(viewId)
        // resId names a color resource, which is resolved through the context's resources rather
        // than used as a raw color value.
        view.setTextColor(context.resources.getColor(resId))
        return this
    }

    fun setClickListener(viewId: Int, listener: View.OnClickListener?): ViewHolder {
        val view = findViewById<View>(viewId)
        view.setOnClickListener(listener)
        return this
    }

    fun addView(viewId: Int, v: View?): ViewHolder {
        // The target view must be a LinearLayout, or this call fails on the cast.
        val view = findViewById<LinearLayout>(viewId)
        view.addView(v)
        return this
    }

    fun removeView(viewId: Int, v: View?): ViewHolder {
        // A null view removes every child of the container; otherwise only that one child is
        // removed.
        if (v == null) {
            val view = findViewById<ViewGroup>(viewId)
            view.removeAllViews()
        } else {
            val view = findViewById<ViewGroup>(viewId)
            view.removeView(v)
        }
        return this
    }

    fun clear() {
        // Only the id-to-view cache is emptied, and later lookups search itemView again.
        if (mViews.size() > 0) {
            mViews.clear()
        }
    }
}
