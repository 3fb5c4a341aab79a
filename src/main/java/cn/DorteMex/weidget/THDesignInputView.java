/*
 * Wraps an InputEditTextView in a LinearLayout and configures it from THDesignInputView
 * attributes: colours, hint, text size, background, length limit and whether it can be edited.
 * init reads the attributes, builds the edit text, then applies single-line or multi-line
 * handling. In multi-line mode a right-aligned count/limit counter sits under the field, and a
 * text watcher keeps it current. When editing is turned off, the field can't take focus and a
 * click is passed to InputViewListener instead.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.TextViewCompat;

import cn.DorteMex.util.ClickGuard;
import cn.DorteMex.util.ScreenUtils;
import cn.DorteMex.designlibrary.R;
import cn.DorteMex.view.InputEditTextView;

public class THDesignInputView extends LinearLayout{
    private InputEditTextView editText;
    //是否是多行
    private boolean isMultiLine = false;
    //是否显示限制字数提示文案
    private boolean isLimit = false;
    //限制字数
    private int mLimitWordNum = 0;
    private int mHintTextColor,mInputTextColor,mInputTextSize;
    private String mHintText;
    private Drawable mBackGroundRes;
    /**
     * The click listener reads this on each click, so enableEdit changes whether taps reach
     * InputViewListener.
     */
    private boolean   mSearchEditable;

    public THDesignInputView(Context context) {
        this(context,null);
    }

    public THDesignInputView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public THDesignInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST width is replaced with the exact screen width, so in that case the view fills
        // the screen width.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getWidth(getContext()), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    private void init(Context context,AttributeSet attrs){



        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.THDesignInputView);
        mHintTextColor = a.getColor(R.styleable.THDesignInputView_hintTextColor, context.getResources().getColor(R.color.ued_blackblue4));
        mHintText = a.getString(R.styleable.THDesignInputView_hintText);
        mInputTextColor = a.getColor(R.styleable.THDesignInputView_inputTextColor, context.getResources().getColor(R.color.ued_blackblue9));
        // The fallback 14 is in pixels, because getDimensionPixelSize returns the default without
        // conversion.
        mInputTextSize = a.getDimensionPixelSize(R.styleable.THDesignInputView_inputTextSize, 14);
        mBackGroundRes = a.getDrawable(R.styleable.THDesignInputView_backgroundResId);
        isMultiLine = a.getBoolean(R.styleable.THDesignInputView_isMultiLine,false);
        isLimit = a.getBoolean(R.styleable.THDesignInputView_isLimit,false);
        mLimitWordNum = a.getInt(R.styleable.THDesignInputView_limitWordNum,0);
        mSearchEditable = a.getBoolean(R.styleable.THDesignInputView_inputEditable,true);

        // Without a backgroundResId, the background falls back to the ued_white colour resource.
        if(mBackGroundRes == null){
            mBackGroundRes = context.getResources().getDrawable(R.color.ued_white);
        }
        setBackground(mBackGroundRes);
        a.recycle();

        // Runs after every attribute is read, because initEditText and the line handlers use the
        // fields set above. isMultiLine decides the layout params there.
        initEditText(context, attrs);
        if(isMultiLine){
            handleMultiLine();
        }else{
            handleSingleLine();
        }
    }

    private void initEditText(Context context,AttributeSet attrs){
        // The same AttributeSet is passed on to the inner edit text.
        editText = new InputEditTextView(context,attrs);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setBackground(null);
        // A non-editable field can't take focus or show a cursor. It still receives clicks, which
        // the listener set in setEditTextProperties forwards.
        editText.setFocusable(mSearchEditable);
        editText.setFocusableInTouchMode(mSearchEditable);
        editText.setCursorVisible(mSearchEditable);
        LayoutParams params;
        if(isMultiLine){
            editText.setMinLines(3);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }else{
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
        }
        addView(editText,params);
        setEditTextProperties();

    }

    private void setEditTextProperties(){
        editText.setCustomHintTextColor(mHintTextColor);
        editText.setCustomTextColor(mInputTextColor);
        editText.setCustomTextSize(mInputTextSize);
        editText.setHint(mHintText);
        // A LengthFilter caps the text at mLimitWordNum characters. A limit of 0 or less leaves
        // the length unlimited.
        if(mLimitWordNum>0){
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLimitWordNum)});
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // limitTextView exists only in multi-line mode, so in single-line mode no counter
                // is updated even when isLimit is set.
                if(isLimit && mLimitWordNum >0 && limitTextView!=null){
                    // Shows count/limit; for example, 37 characters with a limit of 200 gives
                    // 37/200.
                    String startWord = editText.getText().length()+"";
                    String endWord = "/"+mLimitWordNum;
                    limitTextView.setText(startWord+endWord);
                    // The toast fires whenever a change leaves the length exactly at the limit.
                    // The LengthFilter keeps the text from going past it.
                    if(mLimitWordNum == s.length()){
                        Toast.makeText(getContext(),"字数超出可输入范围",Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editText.setOnClickListener(v -> {
            // Clicks that ClickGuard.isFastClick flags are dropped, and only a non-editable field
            // notifies the listener.
            if (!ClickGuard.isFastClick()) {
                if (!mSearchEditable) {
                    if (mInputViewListener != null) {
                        mInputViewListener.onTouchEditView();
                    }
                }
            }
        });
    }
    private InputViewListener mInputViewListener;

    public interface InputViewListener {
        void onTouchEditView();
    }

    public void setOnInputViewListener(InputViewListener inputViewListener) {
        this.mInputViewListener = inputViewListener;
    }
    /**
     * Created only by addLimitView, in multi-line mode with isLimit set and a positive limit; null
     * otherwise.
     */
    private TextView limitTextView;
    private TextView initLimitView(){
        THDesignTextView textView = new THDesignTextView(getContext());
        TextViewCompat.setTextAppearance(textView, R.style.CN12_regular16);
        // Set after the text appearance, so the 14 sp size replaces the size from that style.
        textView.setTextSize(14);
        textView.setTextColor(getContext().getResources().getColor(R.color.ued_blackblue5));
        return textView;
    }

    private void handleSingleLine() {
        editText.setSingleLine(true);
        // The 5 dp default padding applies only when no side has any padding, so padding set in
        // XML is kept.
        if(getPaddingLeft() == 0
                && getPaddingTop() == 0
                && getPaddingRight() == 0
                && getPaddingBottom() == 0){
            setPadding(ScreenUtils.dip2px(getContext(),5),ScreenUtils.dip2px(getContext(),5),ScreenUtils.dip2px(getContext(),5),ScreenUtils.dip2px(getContext(),5));
        }


    }

    private void handleMultiLine() {
        editText.setSingleLine(false);
        editText.setShowClearIcon(false);
        // Vertical orientation places the counter below the edit text. The multi-line default
        // padding is 12 dp, under the same all-zero rule.
        setOrientation(LinearLayout.VERTICAL);
        if(getPaddingLeft() == 0
                && getPaddingTop() == 0
                && getPaddingRight() == 0
                && getPaddingBottom() == 0){
            setPadding(ScreenUtils.dip2px(getContext(),12),ScreenUtils.dip2px(getContext(),12),ScreenUtils.dip2px(getContext(),12),ScreenUtils.dip2px(getContext(),12));
        }

        if(isLimit && mLimitWordNum>0){
            addLimitView();
            // The counter starts at 0 before any text is typed.
            limitTextView.setText("0/"+mLimitWordNum);
        }
    }

    private void addLimitView(){
        limitTextView =initLimitView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The counter spans the full width, so its right text gravity is what puts the number at
        // the right edge.
        params.gravity = Gravity.RIGHT;
        limitTextView.setGravity(Gravity.RIGHT);
        params.topMargin = ScreenUtils.dip2px(getContext(),12);
        addView(limitTextView,params);
    }
    public void enableEdit(boolean editEnable){
        // Updates the flag the click listener reads, together with the edit text's focus and
        // cursor, in one step.
        this.mSearchEditable = editEnable;
        editText.setCursorVisible(editEnable);
        editText.setFocusableInTouchMode(editEnable);
        editText.setFocusable(editEnable);

    }




}
