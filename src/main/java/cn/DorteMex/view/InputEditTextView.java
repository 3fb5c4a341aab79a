/*
 * EditText that shows a clear icon in its right compound-drawable slot only while it holds text. A
 * tap released inside the icon's horizontal band empties the field and notifies an optional
 * listener. The view registers itself as its own text watcher and focus listener, so text changes
 * toggle the icon and focus changes show or hide the soft keyboard. Setting another
 * OnFocusChangeListener replaces that keyboard behaviour.
 */
package cn.DorteMex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import cn.DorteMex.designlibrary.R;

/**
 * 支持自定义清空按钮输入框
 *
 */
public class InputEditTextView extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Taken from the right drawable declared in XML if there is one, otherwise from the default
     * delete icon; it is kept even while hidden so it can be restored.
     */
    private Drawable mClearDrawable;

    /**
     * 是否显示清除按钮
     */
    private boolean mShowClearIcon = true;

    public InputEditTextView(Context context) {
        this(context, null);
    }

    public InputEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        initClearDrawable();
    }

    private void initClearDrawable() {
        // Index 2 of the left/top/right/bottom array is the right slot.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getContext().getResources().getDrawable(R.drawable.icon_input_delete);
            // Bounds must be set because setCompoundDrawables draws nothing for a drawable without
            // bounds.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        // Even an icon declared in XML starts hidden until text is typed.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 自定义设置hinttextcolor
     */
    public void setCustomHintTextColor(int hintTextColor) {
        setHintTextColor(hintTextColor);
    }

    public void setCustomTextColor(int textColor) {
        setTextColor(textColor);
    }

    /**
     * 自定义设置text文字大小
     */
    public void setCustomTextSize(int textSize) {
        setTextSize(textSize);
    }


    /**
     * 设置清除图标的显示与隐藏
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // The other three slots are re-read and passed back so only the right drawable changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    /**
     * 是否显示清除按钮
     */
    public void setShowClearIcon(boolean show) {
        // Takes effect at the next text change; an icon already showing stays until then.
        mShowClearIcon = show;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard();
        } else {
            hideKeyboard();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only checks for a clear tap while the icon is shown, so taps on an empty field fall
        // straight through.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only x is tested. For example, with width 400, right padding 20 and an icon 40
                // wide, a release with 340 < x < 380 clears the text.
                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    setText("");
                    if (mClearTextListener != null) {
                        mClearTextListener.onClear();
                    }
                }
            }
        }
        // The event is always passed on, so cursor placement and focus still happen after a clear.
        return super.onTouchEvent(event);
    }

    private void showKeyboard() {
        InputMethodManager manager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        // SHOW_FORCED is used for both the show and toggle calls, and neither runs when the
        // manager reports inactive.
        if (manager.isActive()) {
            manager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public void hideKeyboard() {
        InputMethodManager manager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        // Skipped before the view is attached, when there is no window token.
        if (manager.isActive() && getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When the icon is disabled, every text change forces it hidden, including one declared in
        // XML.
        if (mShowClearIcon) {
            setClearIconVisible(s.length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private ClearTextListener mClearTextListener;

    public void setOnClearTextListener(ClearTextListener onClearTextListener) {
        this.mClearTextListener = onClearTextListener;
    }


    public interface ClearTextListener {
        void onClear();
    }
}
