/*
 * Search bar that pairs an EditText with a clear button and one right-hand slot chosen by
 * attribute: a submit button, a cancel text, a container for a custom view, or nothing. The
 * constructor reads the attributes, inflates the layout, wires listeners and then applies hint and
 * text, in that order, because the later steps use the inflated views and the editable flag. In
 * editable mode a text watcher toggles the clear button and reports changes, and focus shows or
 * hides the keyboard. Otherwise touches are swallowed and reported as taps. All events go to one
 * OnEditEventListener, and CustomEditEventListener supplies empty defaults.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.DorteMex.util.ClickGuard;
import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;

public class THDesignSearchView extends FrameLayout {

    private THDesignButtonView searchSubmit;
    private THDesignTextView searchCancel;
    private OnEditEventListener searchEditListener;
    private TextView searchDelete;
    private FrameLayout searchRightCustom;

    /**
     * Read once in the constructor; changing it later has no effect, since listeners are wired
     * only during construction.
     */
    private boolean isEditable;
    private String editHint;
    /**
     * Mirrors the field's text; in editable mode the watcher updates it on every change.
     */
    private String editText;

    private static final int DEFAULT_PADDING_TOP = 6;
    private static final int DEFAULT_PADDING_BOTTOM = 6;
    private EditText searchEt;
    /**
     * setEditText sets this just before changing the field, so the watcher reports that change as
     * coming from code; the watcher clears it after one report.
     */
    private boolean isSetEditText;

    public THDesignSearchView(Context context) {
        this(context, null);
    }

    public THDesignSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.THDesignSearchView);
        // These defaults, 6dp in pixels, apply when the attributes are absent.
        int paddingTop = ScreenUtils.dip2px(context, DEFAULT_PADDING_TOP);
        int paddingBottom = ScreenUtils.dip2px(context, DEFAULT_PADDING_BOTTOM);
        int buttonRight;
        try {
            buttonRight = ta.getInt(R.styleable.THDesignSearchView_searchButtonRight, 0);
            paddingTop = ta.getDimensionPixelSize(R.styleable.THDesignSearchView_searchPaddingTop, paddingTop);
            paddingBottom = ta.getDimensionPixelSize(R.styleable.THDesignSearchView_searchPaddingBottom, paddingBottom);
            editHint = ta.getString(R.styleable.THDesignSearchView_searchEditHint);
            editText = ta.getString(R.styleable.THDesignSearchView_searchEditText);
            isEditable = ta.getBoolean(R.styleable.THDesignSearchView_searchEditable, true);
        } finally {
            ta.recycle();
        }
        setPadding(0, paddingTop, 0, paddingBottom);
        inflateView(context);
        initEditEvent();
        setEditHint(editHint);
        setEditText(editText);
        // 右侧按钮：0 无按钮，1 确认按钮，2 取消按钮，3 自定义View
        switch (buttonRight) {
            case 1:
                searchSubmit.setVisibility(VISIBLE);
                searchCancel.setVisibility(GONE);
                searchRightCustom.setVisibility(GONE);
                break;
            case 2:
                searchSubmit.setVisibility(GONE);
                searchCancel.setVisibility(VISIBLE);
                searchRightCustom.setVisibility(GONE);
                break;
            case 3:
                searchSubmit.setVisibility(GONE);
                searchCancel.setVisibility(GONE);
                searchRightCustom.setVisibility(VISIBLE);
                break;
            case 0:
                searchSubmit.setVisibility(GONE);
                searchCancel.setVisibility(GONE);
                searchRightCustom.setVisibility(GONE);
                break;
        }
    }

    private void inflateView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_search, this);
        searchEt = v.findViewById(R.id.search_et);
        // Relies on isEditable having been read from the attributes before inflation.
        searchEt.setCursorVisible(isEditable);
        searchDelete = v.findViewById(R.id.search_delete);
        searchSubmit = v.findViewById(R.id.search_ensure);
        searchCancel = v.findViewById(R.id.search_cancel);
        searchRightCustom = v.findViewById(R.id.search_custom);
    }

    private void initEditEvent() {
        if (isEditable) {
            searchEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the whole field rather than s, so editText always holds the complete
                    // current text.
                    editText = searchEt.getText().toString();
                    if (!TextUtils.isEmpty(editText)) {
                        searchDelete.setVisibility(View.VISIBLE);
                    } else {
                        searchDelete.setVisibility(View.GONE);
                    }
                    if (searchEditListener != null) {
                        searchEditListener.onTextChanged(editText, isSetEditText);
                    }
                    isSetEditText = false;
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Clearing goes through the watcher, which hides this button and reports an empty
            // string with isSetEditText false.
            searchDelete.setOnClickListener(v -> searchEt.setText(""));

            searchEt.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    showKeyboard();
                } else {
                    hideKeyboard();
                }
            });
        } else {
            // Returning true consumes every touch event, so the field is not focused by touch;
            // ClickGuard throttles repeated reports.
            searchEt.setOnTouchListener((v, event) -> {
                if (!ClickGuard.isFastClick()) {
                    if (searchEditListener != null) {
                        searchEditListener.onTouchEditView();
                    }
                }
                return true;
            });
        }

        // Only the search IME action is handled; the listener's return value says whether it was
        // consumed, and false lets the default action run.
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchEditListener != null) {
                    return searchEditListener.submit(searchEt.getText().toString(), editHint);
                }
            }
            return false;
        });

        // Unlike the IME path, this ignores the listener's return value.
        searchSubmit.setOnClickListener(v -> {
            if (searchEditListener != null) {
                searchEditListener.submit(searchEt.getText().toString(), editHint);
            }
        });

        searchCancel.setOnClickListener(v -> {
            if (searchEditListener != null) {
                searchEditListener.cancel(searchEt.getText().toString());
            }
        });
    }

    private void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Does nothing while the input method manager reports it is not active.
        if (inputManager.isActive()) {
            if (searchEt != null) {
                inputManager.showSoftInput(searchEt, 2);
                inputManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            // Hiding needs a window token, and a detached field has none, so the call is skipped
            // then.
            if (searchEt != null && searchEt.getWindowToken() != null) {
                inputManager.hideSoftInputFromWindow(searchEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void setEditText(String editText) {
        this.editText = editText;
        this.isSetEditText = true;
        // Null becomes "", and in editable mode this set fires the watcher with isSetEditText
        // true.
        searchEt.setText(TextUtils.isEmpty(editText) ? "" : editText);
        if (isEditable) {
            // Puts the cursor after the last character of the new text.
            searchEt.setSelection(searchEt.getText().toString().length());
        }
    }

    public void setEditHint(String editHint) {
        this.editHint = editHint;
        searchEt.setHint(TextUtils.isEmpty(editHint) ? "" : editHint);
    }

    public void requestEditFocus() {
        // Restores the focusability that lostEditFocus removes; in editable mode gaining focus
        // then opens the keyboard through the focus listener.
        searchEt.setFocusable(true);
        searchEt.setFocusableInTouchMode(true);
        searchEt.requestFocus();
        searchEt.findFocus();
    }

    public void lostEditFocus() {
        // Only turns off focusability; requestEditFocus turns it back on.
        searchEt.setFocusable(false);
    }

    public void addCustomView(View view) {
        // Ignores the view unless the custom slot is shown, which the constructor does for
        // buttonRight 3; any earlier custom view is replaced.
        if (searchRightCustom.getVisibility() == View.GONE) {
            return;
        }
        searchRightCustom.removeAllViews();
        searchRightCustom.addView(view);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Makes the field unfocusable before the view leaves the window.
        lostEditFocus();
        super.onDetachedFromWindow();
    }

    public interface OnEditEventListener {
        /**
         * isSetEditText is true when the change came from setEditText.
         */
        void onTextChanged(String editText, boolean isSetEditText);

        void onTouchEditView();

        /**
         * 点击键盘上的搜索按钮或右侧的确认按钮
         */
        boolean submit(String editText, String editHint);

        void cancel(String editText);
    }

    public void setSearchEditListener(OnEditEventListener searchEditListener) {
        this.searchEditListener = searchEditListener;
    }

    /**
     * Adapter with empty bodies so callers override only what they need; submit returns false,
     * leaving the IME action unconsumed.
     */
    public static abstract class CustomEditEventListener implements OnEditEventListener {

        @Override
        public void onTextChanged(String editText, boolean isSetEditText) {

        }

        @Override
        public void onTouchEditView() {

        }

        @Override
        public boolean submit(String editText, String editHint) {
            return false;
        }

        @Override
        public void cancel(String editText) {

        }
    }
}
