/*
 * Implements a quantity stepper made of a minus button, a number field and a plus button, styled
 * from XML attributes and kept between a minimum and a maximum. The constructor reads the
 * attributes, inflates the layout, gives the three children matching bordered backgrounds, and
 * wires clicks to step and typing to a TextWatcher. Both paths meet in the num field and in
 * updateButtons, which swaps each button's icon between its enabled and disabled resource.
 * setEnable pins both limits to 1 while disabled and restores them later. OnAddOrCutListener hears
 * button steps, and OnNumChangeListener hears the new count.
 */
package com.dortemex.android.platform.widget.group;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortemex.android.lib.toast.ToastHelper;
import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.platform.widget.R;

/**
 * 加减数量选择器
 */
public class AddOrCutNumView extends RelativeLayout {

    /**
     * Kept for toasts and for the px-to-dp conversion in toDp.
     */
    private Context context;
    private ImageView reduceImageView, addImageView;
    private EditText numEditText;

    /**
     * Decides which path reports changes: the TextWatcher notifies when true and step notifies
     * when false, so a button press is reported once either way.
     */
    private boolean editable = false;   // 是否可编辑输入
    /**
     * Replaced in the constructor by the jkMaxNum attribute, whose default is 9999.
     */
    private int maxNum = 99999;  //最大可添加数量
    private int minNum = 1;    //最小购买数量
    /**
     * Current count, read by updateButtons and step; it can briefly hold an out-of-range typed
     * value before the TextWatcher clamps it.
     */
    private int num = 1;   //购买数量
    private boolean enabled = true;
    /**
     * True while setEnable(false) is in effect, meaning savedMaxNum and savedMinNum hold the
     * limits to restore.
     */
    private boolean limitsPinned = false;
    private int savedMaxNum;
    private int savedMinNum;

    private AddOrCutNumView.OnAddOrCutListener addOrCutListener;    //增加和减少点击监听
    private AddOrCutNumView.OnNumChangeListener numChangeListener;

    public AddOrCutNumView(Context context) {
        this(context, null);
    }


    public AddOrCutNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AddOrCutNumView);
        // These size defaults are raw pixels, because getDimensionPixelSize returns its default
        // value unchanged.
        int width = typedArray.getDimensionPixelSize(R.styleable.AddOrCutNumView_jkWidth, 40);
        int height = typedArray.getDimensionPixelSize(R.styleable.AddOrCutNumView_jkHeight, 40);
        int minInputWidth = typedArray.getDimensionPixelSize(R.styleable.AddOrCutNumView_jkMinInputWidth, 52);
        int inputColor = typedArray.getColor(R.styleable.AddOrCutNumView_jkInputColor, Color.parseColor("#27313e"));
        int bgColor = typedArray.getColor(R.styleable.AddOrCutNumView_jkBgColor, Color.parseColor("#FFFFFFFF"));
        int strokeColor = typedArray.getColor(R.styleable.AddOrCutNumView_jkStrokeColor, Color.parseColor("#D9D9D9"));
        int strokeWidth = typedArray.getDimensionPixelSize(R.styleable.AddOrCutNumView_jkStrokeWidth, 1);
        int radius = typedArray.getDimensionPixelSize(R.styleable.AddOrCutNumView_jkRadius, 0);

        reduceImgRes = typedArray.getResourceId(R.styleable.AddOrCutNumView_jkReduceImg, R.drawable.platform_widget_cut_num_icon_cut_enable);
        reduceImgUnEnableRes = typedArray.getResourceId(R.styleable.AddOrCutNumView_jkReduceImgUnEnable, R.drawable.platform_widget_cut_num_icon_cut_disable);
        plusImgRes = typedArray.getResourceId(R.styleable.AddOrCutNumView_jkPlusImg, R.drawable.platform_widget_cut_num_icon_add_enable);
        plusImgUnEnableRes = typedArray.getResourceId(R.styleable.AddOrCutNumView_jkPlusImgUnEnable, R.drawable.platform_widget_cut_num_icon_add_disable);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.AddOrCutNumView_jkTextSize, 16);
        // An unset size stays 16, which setTextSize treats as 16sp; any other pixel value is
        // converted to dp first.
        textSize = toDp(textSize, 16);
        maxNum = typedArray.getInt(R.styleable.AddOrCutNumView_jkMaxNum, 9999);
        minNum = typedArray.getInt(R.styleable.AddOrCutNumView_jkMinNum, 1);
        enabled = typedArray.getBoolean(R.styleable.AddOrCutNumView_jkInitState, true);
        editable = typedArray.getBoolean(R.styleable.AddOrCutNumView_jkEditable, false);
        typedArray.recycle();

        // The array order is reduce, input, add, matching indices 0, 1 and 2 below.
        GradientDrawable[] drawables = createBackgroundDrawables(bgColor, radius, strokeColor, strokeWidth);

        LayoutInflater.from(context).inflate(R.layout.platform_widget_layout_add_cut_num, this, true);

        addImageView = findViewById(R.id.iv_add);
        addImageView.setBackground(drawables[2]);

        reduceImageView = findViewById(R.id.iv_reduce);
        reduceImageView.setBackground(drawables[0]);

        ViewGroup.LayoutParams reduceImgLp = reduceImageView.getLayoutParams();
        reduceImgLp.width = width;
        reduceImgLp.height = height;
        ViewGroup.LayoutParams addImgLp = addImageView.getLayoutParams();
        addImgLp.width = width;
        addImgLp.height = height;

        numEditText = findViewById(R.id.et_number);
        numEditText.setBackground(drawables[1]);
        numEditText.setMinWidth(minInputWidth);
        numEditText.setTextColor(inputColor);
        numEditText.setTextSize(textSize);
        LinearLayout.LayoutParams editLP = (LinearLayout.LayoutParams) numEditText.getLayoutParams();
        editLP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Negative margins of one stroke width let the field overlap the buttons' borders, so each
        // seam shows a single line; with strokeWidth 1, both margins are -1px.
        editLP.leftMargin = -strokeWidth;
        editLP.rightMargin = editLP.leftMargin;
        editLP.height = height;

        reduceImageView.setOnClickListener(v -> onReduceClick(v));
        addImageView.setOnClickListener(v -> onAddClick(v));
        numEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String value = numEditText.getText().toString();
                    // An emptied field counts as 1, not minNum, and shows no toast.
                    if (value.length() == 0) {
                        num = 1;
                        updateButtons();
                    } else {
                        int parseImt = Integer.parseInt(numEditText.getText().toString());
                        if (parseImt < minNum) { //当数量小于限定的最小值
                            ToastHelper.showInfo(context, "不能小于最小数量" + minNum);
                            // Setting num to the typed value first makes setNum see a difference
                            // and rewrite the text. For example, with minNum 2, typing 0 sets num
                            // to 0, then setNum(2) writes "2", which fires this watcher again and
                            // lands in the in-range branch.
                            num = parseImt;
                            setNum(minNum);
                            updateButtons();
                        } else if (parseImt > maxNum) { //当数量大于限定的最大值
                            ToastHelper.showInfo(context, "不能大于最大数量" + maxNum);
                            num = parseImt;
                            setNum(maxNum);
                            updateButtons();
                        } else {
                            num = parseImt;
                            updateButtons();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Reached when parsing fails, for example on a number beyond int range; the
                    // count falls back to minNum while the text and icons stay as they are.
                    num = minNum;
                }

                // Reports only in editable mode, because a button press also rewrites the text and
                // reaches this watcher, while step reports in the other mode.
                if (editable && numChangeListener != null) {
                    numChangeListener.changeNum(num);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the initial icons from num 1 and the attribute limits.
        updateButtons();
    }

    private void onReduceClick(View v) {
        step(false);
    }

    private void onAddClick(View v) {
        step(true);
    }

    /**
     * Icon resources from the jkReduceImg and jkPlusImg attributes and their disabled variants;
     * updateButtons picks one of each pair.
     */
    int reduceImgRes;
    int reduceImgUnEnableRes;
    int plusImgRes;
    int plusImgUnEnableRes;

    /**
     * Ignored while the view is disabled; otherwise it also turns the field's input on or off.
     */
    public void setEditAble(boolean isEdit) {
        if (enabled) {
            editable = isEdit;
            numEditText.setEnabled(editable);
        }
    }

    public int getMaxNum() {
        return maxNum;
    }

    /**
     * Only stores the limit: num is not clamped, and the icons keep their state until the next
     * updateButtons call from step, typing or setEnable.
     */
    public void setMaxNum(int mMaxNum) {
        maxNum = mMaxNum;
    }


    /**
     * 获取最小数量
     */
    public int getMinNum() {
        return minNum;
    }

    /**
     * 设置最小数量
     */
    public void setMinNum(int mMinNum) {
        minNum = mMinNum;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
        // Disabling pins both limits to 1; enabling restores the limits held before.
        if (!enabled) {
            //不能编辑
            if (!limitsPinned) {
                // The limits are saved only on the first disable, so a second setEnable(false)
                // keeps the real values. For example, max 10 and min 2 are saved, pinned to 1, and
                // come back as 10 and 2 on enable.
                savedMaxNum = maxNum;
                savedMinNum = minNum;
                limitsPinned = true;
            }
            setMaxNum(1);
            setMinNum(1);
        } else if (limitsPinned) {
            limitsPinned = false;
            setMaxNum(savedMaxNum);
            setMinNum(savedMinNum);
        }
        // num itself is left unchanged; only the icons follow the new state.
        updateButtons();
    }

    public String getNum() {
        return String.valueOf(num);
    }

    public void setNum(int mNum) {
        // The text is rewritten only on a change. The rewrite fires the TextWatcher, which clamps
        // out-of-range values with a toast and refreshes the icons.
        if (num != mNum) {
            num = mNum;
            numEditText.setText(String.valueOf(num));
            // Moves the cursor to the end of the new digits.
            numEditText.setSelection(String.valueOf(num).length());
        }
    }

    public void setNum(String num) {
        int intNum = 1;
        try {
            // Null or non-numeric input falls back to 1.
            intNum = Integer.parseInt(num);
        } catch (Exception exception) {
            exception.printStackTrace();
            intNum = 1;
        }
        if (this.num != intNum) {
            this.num = intNum;
            numEditText.setText(String.valueOf(this.num));
            numEditText.setSelection(String.valueOf(this.num).length());
        }
    }

    public void setOnAddOrCutListener(OnAddOrCutListener addOrCutListener) {
        this.addOrCutListener = addOrCutListener;
    }

    private void step(boolean isAdd) { //是否是在点击+
        // While disabled, neither button changes the count.
        if (!enabled) {
            ToastHelper.showInfo(context, "不可编辑数量");
            return;
        }
        if (isAdd) {
            // At the limit, a press only shows a toast and refreshes the icons; with num 5 and
            // maxNum 5, num stays 5.
            if (num >= maxNum) {
                ToastHelper.showInfo(context, "已达到最大数量");
                updateButtons();
                return;
            } else {
                num++;
                // The listener hears the press before the text is rewritten.
                if (addOrCutListener != null) addOrCutListener.addClick();
            }
        } else {
            if (num <= minNum) {
                ToastHelper.showInfo(context, "已达到最小数量");
                updateButtons();
                return;
            } else {
                num--;
                if (addOrCutListener != null) addOrCutListener.reduceClick();
            }
        }

        updateButtons();
        //更新EditText
        numEditText.setText(String.valueOf(num));
        // The setText above already triggered the TextWatcher, which reports in editable mode;
        // this call covers the non-editable case.
        if (!editable && numChangeListener != null) numChangeListener.changeNum(num);
    }

    /**
     * Compares by equality, so a button greys out only when num sits exactly on its limit or the
     * view is disabled; num 3 with limits 1 to 3 greys plus and lights minus.
     */
    private void updateButtons() {
        //+按钮
        if (num != maxNum && enabled) {
            addImageView.setImageResource(plusImgRes);
        } else {
            addImageView.setImageResource(plusImgUnEnableRes);
        }
        //-按钮
        if (num != minNum && enabled) {
            reduceImageView.setImageResource(reduceImgRes);
        } else {
            reduceImageView.setImageResource(reduceImgUnEnableRes);
        }
    }

    public void setOnNumChangeListener(AddOrCutNumView.OnNumChangeListener numChangeListener) {
        this.numChangeListener = numChangeListener;
    }

    /**
     * Called only from step after a successful increment or decrement, never for typed input.
     */
    public interface OnAddOrCutListener {
        void addClick();

        void reduceClick();
    }

    /**
     * Receives the count after a change, from the TextWatcher when editable and from step
     * otherwise.
     */
    public interface OnNumChangeListener {
        //num是最新数字
        void changeNum(int num);
    }

    /**
     * Returns the value unchanged when it equals the default, so an unset attribute is used as is;
     * a measured value of exactly 16px is also kept.
     */
    private int toDp(int attrValue, int defValue) {
        int ret;
        if (defValue == attrValue) {
            ret = attrValue;
        } else {
            ret = DimenUtils.px2dp(context, attrValue);
        }
        return ret;
    }

    private GradientDrawable createCornerDrawable(int color, float[] cornerRadii, int strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Eight radii, two per corner, in the order top-left, top-right, bottom-right,
        // bottom-left.
        gradientDrawable.setCornerRadii(cornerRadii);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    private GradientDrawable[] createBackgroundDrawables(int bgColor, int radius, int strokeColor, int strokeWidth) {
        // Rounds only the outer corners (left on the reduce side, right on the add side, none on
        // the field), so the three pieces read as one rounded box.
        GradientDrawable leftBg = createCornerDrawable(bgColor,
                new float[]{radius, radius, 0, 0, 0, 0, radius, radius},
                strokeWidth,
                strokeColor);
        // 右边Button
        GradientDrawable rightBg = createCornerDrawable(bgColor,
                new float[]{0, 0, radius, radius, radius, radius, 0, 0},
                strokeWidth,
                strokeColor);
        // 中间为编辑文本
        GradientDrawable centerBg = createCornerDrawable(bgColor,
                new float[]{0, 0, 0, 0, 0, 0, 0, 0},
                strokeWidth,
                strokeColor);

        return new GradientDrawable[]{leftBg, centerBg, rightBg};
    }
}
