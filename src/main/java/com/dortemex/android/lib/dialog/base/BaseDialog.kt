/*
 * BaseDialog is an abstract DialogFragment that takes its layout, size, gravity, animation and
 * style from an arguments Bundle written by configs(), which must run before the fragment is
 * created. The lifecycle then applies that Bundle in order: onCreate picks the style, onCreateView
 * runs dialogConfig to set the window attributes and layoutId before inflating, onViewCreated
 * builds a ViewHolder for bindData, and onStart sizes the window. Cancelling uses the class's own
 * cancelable flag, checked by the key listener and by touches on the decor view. show() posts to a
 * Handler and does nothing if the dialog is already showing.
 */
package com.dortemex.android.lib.dialog.base

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.example.lib_dialog.R

/**
 * 通用对话框
 */
abstract class BaseDialog : DialogFragment, View.OnTouchListener {

    /**
     * Set only from the "layoutId" argument inside dialogConfig, and onCreateView inflates it
     * right after that call.
     */
    private var layoutId: Int = 0
    private var dismissListener: OnDismissListener? = null
    private var viewHolder: ViewHolder? = null
    /**
     * Replaces DialogFragment's own cancel handling, and the default is false, so Back and touches
     * are consumed without dismissing.
     */
    private var cancelable = false
    private var inputMethodManager: InputMethodManager? = null  //用于手动控制键盘
    var otherData: Bundle? = null
        private set
    /**
     * The class name is the tag used by the no-argument show(), so instances of the same subclass
     * share it.
     */
    private var mTag: String = this.javaClass.name.toString()
    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that builds the
     * dialog, and both show() methods post to it.
     */
    private val handler = Handler()
    private var defaultStyle = R.style.Lib_Dialog_BaseFragmentDialog

    private var style = -1

    /**
     * Each constant passes its Gravity value to init, which stores it in positon, and type()
     * returns it; for example, Bottom yields BOTTOM or CENTER_HORIZONTAL, which dialogConfig
     * matches to pick the bottom-up animation.
     */
    enum class LayoutIndexs(name: String, value: Int) {
        Center("居中", Gravity.CENTER) {
            override fun type(): Int {
                return positon
            }
        },
        Bottom("底部", Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL) {
            override fun type(): Int {
                return positon
            }
        },
        Top("顶部", Gravity.TOP) {
            override fun type(): Int {
                return positon
            }
        };

        var positon: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

        init {
            positon = value
        }

        abstract fun type(): Int
    }

    /**
     * holder == views
     */
    protected abstract fun bindData(viewHolder: ViewHolder?)

    /**
     * The no-argument constructor lets the fragment framework recreate the dialog, and the
     * settings survive because they live in arguments.
     */
    constructor()

    constructor(layoutId: Int, width: Int, height: Int) : this() {
        configs(-1, layoutId, width, height, LayoutIndexs.Center, null)
    }

    constructor(layoutId: Int, width: Int, height: Int, gravity: LayoutIndexs) : this() {
        configs(-1, layoutId, width, height, gravity, null)
    }

    fun setOnDismissListener(dismissListener: OnDismissListener) {
        this.dismissListener = dismissListener
    }

    /**
     * Replaces any previous arguments with a fresh Bundle, with -1 meaning "unset" for animId,
     * width and height; a null otherData leaves its key out.
     */
    fun configs(animId: Int = -1, layoutId: Int, width: Int = -1, height: Int = -1, lp: LayoutIndexs = LayoutIndexs.Bottom, otherData: Bundle? = Bundle()) {

        DialogInit.dialogInit.getDialogLogger()?.getLogger("BaseDialog", "configs::配置就绪")
        this.arguments = Bundle().apply {
            putInt("animStyle", animId)
            putInt("gravity", lp.type())
            putInt("layoutId", layoutId)
            putInt("height", height)
            putInt("width", width)
            if (null != otherData) {
                putBundle("otherData", otherData)
            }
        }
    }

    /**
     *  和上面的方法功能几乎一模一样，但是这个允许手动设置style，
     *  上面的那个在不设置style时会使用默认的Lib_Dialog_BaseFragmentDialog
     */
    fun configs(animId: Int = -1, layoutId: Int, width: Int = -1, height: Int = -1, lp: LayoutIndexs = LayoutIndexs.Bottom, otherData: Bundle? = Bundle(), style: Int = -1) {

        DialogInit.dialogInit.getDialogLogger()?.getLogger("BaseDialog", "configs::配置就绪::样式可配置")
        // Same keys as the other configs plus "style", where -1 makes onCreate fall back to
        // defaultStyle.
        this.arguments = Bundle().apply {
            putInt("animStyle", animId)
            putInt("style", style)
            putInt("gravity", lp.type())
            putInt("layoutId", layoutId)
            putInt("height", height)
            putInt("width", width)
            if (null != otherData) {
                putBundle("otherData", otherData)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        DialogInit.dialogInit.getDialogLogger()?.getLogger("BaseDialog", "onActivityCreated->调用")
        //View的ContentView 重定位~
        val mShowsDialog = showsDialog
        // Clears showsDialog while super runs, so the base class skips its own dialog setup, which
        // this method then does itself below.
        showsDialog = false
        super.onActivityCreated(savedInstanceState)
        showsDialog = mShowsDialog
        if (view != null) {
            try {
                if (view?.parent != null) {
                    throw IllegalStateException("DialogFragment can not be attached to a container view")
                }
            } catch (e: IllegalStateException) {
            }
            dialog?.setContentView(view!!)
        }
        if (activity != null) {
            dialog?.setOwnerActivity(activity!!)
        }
        // Cancelling is turned off on the Dialog itself, so dismissal goes only through the key
        // and touch handlers set below.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)  // 点击空白不会触发事件
        dialog!!.window?.decorView?.setOnTouchListener(this)
        // Back and Escape are always consumed; they dismiss only when cancelable is true and the
        // fragment was showing as a dialog.
        dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (this.cancelable && mShowsDialog) {
                    dismiss()
                }
                return@OnKeyListener true
            } else {
                return@OnKeyListener false
            }
        })
        // Restores the dialog state from the key DialogFragment saves it under, since that step
        // was skipped in super above.
        if (savedInstanceState != null) {
            val dialogState = savedInstanceState.getBundle("android:savedDialogState")
            if (dialogState != null) {
                dialog?.onRestoreInstanceState(dialogState)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DialogInit.dialogInit.getDialogLogger()?.getLogger("BaseDialog", "onCreate->调用")
        // A missing or -1 "style" uses defaultStyle, and any other value is applied as given; with
        // no arguments, setStyle is not called.
        if (arguments != null && -1 == arguments!!.getInt("style", -1)) {
            setStyle(STYLE_NORMAL, defaultStyle)
        } else {
            arguments?.let {
                setStyle(STYLE_NORMAL, it.getInt("style", -1))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        DialogInit.dialogInit.getDialogLogger()?.getLogger("BaseDialog", "onCreateView->调用")
        // dialogConfig must run first because it sets layoutId; inflating with 0 would fail.
        dialogConfig()
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DialogInit.dialogInit.getDialogLogger()?.getLogger("BaseDialog", "onViewCreated->调用")
        // Without arguments the dialog dismisses itself, which the dismissAllowingStateLoss
        // override only does if it is showing.
        if (arguments != null) {
            viewHolder = initView(view)
            viewHolder?.let {
                bindData(viewHolder!!)
            }
        } else {
            this.dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        DialogInit.dialogInit.getDialogLogger()?.getLogger("BaseDialog", "onStart->调用")
        if (dialog?.window != null) {
            // -1 passes through to setLayout, where it equals MATCH_PARENT; for example, width -1
            // and height 600 gives setLayout(MATCH_PARENT, 600).
            val height: Int? = if (arguments != null) {
                if (-1 != arguments?.getInt("height", -1)) {
                    arguments?.getInt("height")
                } else {
                    -1
                }
            } else {
                -1
            }
            val width: Int? = if (arguments != null) {
                if (-1 != arguments?.getInt("width", -1)) {
                    arguments?.getInt("width")
                } else {
                    -1
                }
            } else {
                -1
            }

            if (width != null && height != null) {
                dialog?.window?.setLayout(width, height)
            }
        }
        // super.onStart shows the dialog; a BadTokenException from a window token that is gone is
        // logged, and an IllegalStateException is swallowed.
        try {
            super.onStart()
        } catch (e: WindowManager.BadTokenException) {
            DialogInit.dialogInit.getDialogLogger()?.getLogger("BaseDialog", Log.getStackTraceString(e))
        } catch (e2: IllegalStateException) {
        }


    }

    /**
     * Subclasses may override this to return their own ViewHolder subtype for bindData.
     */
    open fun initView(view: View): ViewHolder {
        return ViewHolder(view.context, view)
    }

    /**
     * 配置viewParam属性
     */
    private fun dialogConfig() {
        // Runs from onCreateView, after the dialog exists but before onActivityCreated sets its
        // content, which requestFeature requires.
        DialogInit.dialogInit.getDialogLogger()?.getLogger("BaseDialog", "dialogConfig：：调用")

        /**
         * 默认设置无标题
         */
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        /**
         * 默认设置透明
         */
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        val params = dialog?.window?.attributes
        /**
         * 背景不变暗
         */
        params?.dimAmount = 0f
        arguments?.let {
            otherData = it.getBundle("otherData")
            // The animation is applied only when animStyle is not -1.
            if (-1 != it.getInt("animStyle", -1) && null != params) {
                params.windowAnimations = it.getInt("animStyle")
            }
            params?.gravity = it.getInt("gravity")
            //设置layoutId
            if (-1 != it.getInt("layoutId", -1)) layoutId = it.getInt("layoutId") else throw IllegalArgumentException("layoutId can not be null!")
            // Bottom gravity always overrides any animStyle; configs(animId = X, lp = Bottom) ends
            // with Lib_Dialog_BottomToTopAnim.
            if (null != params && params?.gravity == (Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)) {
                params.windowAnimations = R.style.Lib_Dialog_BottomToTopAnim
            }
        }
    }

    /**
     * The listener is notified even when the dialog is not showing, because the showing check
     * happens afterwards in dismissAllowingStateLoss.
     */
    override fun dismiss() {
        dismissListener?.let {
            it.onDismiss(this)
        }
        dismissAllowingStateLoss()
    }

    /**
     * 不检验show来dismiss
     */
    fun dismissAlways() {
        // Calls super directly, which skips this class's isShowing check.
        dismissListener?.let {
            it.onDismiss(this)
        }
        super.dismissAllowingStateLoss()
    }

    /**
     * Returns null when no dialog exists, otherwise true if the dialog is showing or the fragment
     * is visible.
     */
    fun isShowing(): Boolean? {
        return dialog?.let {
            it.isShowing || isVisible
        }
    }

    /**
     * 显示弹窗
     */
    fun show() {
        // The activity comes from DialogInit's activity getter, and showing is skipped when it is
        // not a FragmentActivity or is finishing or destroyed; show exceptions are swallowed.
        handler.post {
            if (true == isShowing()) return@post
            val act: Activity? = DialogInit.dialogInit.getActGetter()?.getAct()?.get()
            if (act is FragmentActivity && (!act.isFinishing && !act.isDestroyed)) {
                act.run {
                    this.supportFragmentManager?.let {
                        try {
                            this@BaseDialog.show(it, mTag)
                        } catch (e: IllegalStateException) {
                        } catch (e: WindowManager.BadTokenException) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示弹窗
     */
    fun show(tag: String, fm: FragmentManager) {
        handler.post {
            fm ?: return@post
            // The check runs inside the posted block, so it sees the state at run time and not at
            // the moment of the call.
            if (true == isShowing()) return@post
            try {
                this@BaseDialog.show(fm, tag)
            } catch (e: IllegalStateException) {
            } catch (e: WindowManager.BadTokenException) {
            }
        }
    }

    /**
     * 仅在弹窗显示中时才dismiss
     */
    override fun dismissAllowingStateLoss() {
        // Dismisses only while showing, which makes repeated dismiss calls harmless.
        if (true == isShowing()) super.dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        // Releases the holder's views before the fragment is destroyed.
        viewHolder?.clear()
        super.onDestroy()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        try {
            // Any touch delivered to the decor view dismisses the dialog when cancelable, and
            // returning true consumes it.
            if (cancelable && dialog?.isShowing == true) {
                dismiss()
                return true
            }
        } catch (er: Exception) {
        }
        return false
    }

    override fun setCancelable(cancelable: Boolean) {
        // Stores only the local flag and does not forward to DialogFragment.setCancelable.
        this@BaseDialog.cancelable = cancelable
    }

    fun showInputMethod(editText: EditText) {
        // activity?.getSystemService可能返回null
        inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The manager is kept for hideSoftKeyBoard; SHOW_FORCED shows the keyboard without an
        // explicit user request.
        inputMethodManager?.showSoftInput(editText, InputMethodManager.SHOW_FORCED)  //强制显示键盘
    }

    // 隐藏软键盘
    fun hideSoftKeyBoard() {
        // Does nothing until showInputMethod has stored a manager; it hides the keyboard using the
        // dialog window's token.
        if (inputMethodManager?.isActive == true) {
            val windowToken = dialog?.window?.decorView?.windowToken
            inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

}
