/*
 * A numeric stepper built from an inflated layout: a reduce button, an editable count and an add
 * button. Button clicks move number by step, clamped to minNum and maxNum. Typing updates number
 * on every edit without clamping; the range is enforced when the field loses focus, which also
 * reports out-of-range input. Every change path runs updateEnabledState and then updateTextColors,
 * so a button greys out at its bound. Setters return the view for chaining.
 */
package com.dortemex.android.lib.uikit.stepper;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;

import java.math.BigInteger;

public class THStepperView extends LinearLayout {

    /**
     * countChangeListener fires when number changes by button, typing or focus-loss clamping.
     * countOutOfRangeListener fires only for focus-loss clamping, before the change callback and
     * with the clamped value.
     */
    public interface CountListener {
        void countChangeListener(int number);

        void countOutOfRangeListener(int number);
    }

    /**
     * Buttons and setNumber keep this within minNum..maxNum, but typed text can hold an
     * out-of-range value until the field loses focus.
     */
    private int number;
    private int step = 1;
    private int maxNum = 999;
    private int minNum = 1;
    private boolean disabled = false;
    /**
     * These flags gate the button clicks. updateEnabledState recomputes them, and setDisabled
     * forces them to false.
     */
    private boolean canAdd = true;
    private boolean canReduce = true;
    private THTextView reduceButton;
    private THTextView addButton;
    private EditText countEditText;

    private CountListener listener;

    public THStepperView(Context context) {
        this(context, null);
    }

    public THStepperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THStepperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read first so that the setNumber and setDisabled calls at the end of
        // initViews use the XML values.
        readAttributes(context, attrs);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attrs, number stays 0 until initViews clamps it up to the default minNum of 1.
        if (context == null || attrs == null) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THStepperView);
        if (typedArray == null) return;

        disabled = typedArray.getBoolean(R.styleable.THStepperView_stepperDisable, false);
        maxNum = typedArray.getInt(R.styleable.THStepperView_stepperMaxNum, 999);
        minNum = typedArray.getInt(R.styleable.THStepperView_stepperMinNum, 1);
        step = typedArray.getInt(R.styleable.THStepperView_stepperStep, 1);
        // The default is the minNum read just above, so the order of these reads matters.
        number = typedArray.getInt(R.styleable.THStepperView_stepperNumber, minNum);

        typedArray.recycle();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_stepper, this, true);
        this.reduceButton = findViewById(R.id.tv_luts_stepper_reduce);
        this.addButton = findViewById(R.id.tv_luts_stepper_add);
        this.countEditText = findViewById(R.id.et_luts_stepper_text);

        setGravity(Gravity.CENTER_VERTICAL);

        //设置父View获取焦点，否则countEditText将在初始化的时候获取焦点
        setFocusable(true);
        setFocusableInTouchMode(true);

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAdd) {
                    // Clearing focus first runs the focus-loss clamp on any typed value, so the
                    // step starts from an in-range number.
                    countEditText.clearFocus();
                    hideKeyboard(countEditText);
                    // For example, number 997, step 5 and max 999 give 1002 > 999, so number
                    // becomes 999.
                    if (number + step > maxNum) {
                        number = maxNum;
                    } else {
                        number = number + step;
                    }
                    // number is already updated, so the TextWatcher sees an equal value and does
                    // not notify the listener a second time.
                    countEditText.setText("" + number);
                    if (listener != null)
                        listener.countChangeListener(number);
                    updateEnabledState();
                    updateTextColors();
                }
            }
        });
        reduceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canReduce) {
                    countEditText.clearFocus();
                    hideKeyboard(countEditText);
                    // For example, number 3, step 5 and min 1 give -2 < 1, so number becomes 1.
                    if (number - step < minNum) {
                        number = minNum;
                    } else {
                        number = number - step;
                    }
                    countEditText.setText("" + number);
                    if (listener != null)
                        listener.countChangeListener(number);
                    updateEnabledState();
                    updateTextColors();
                }
            }
        });

        countEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String numberStr = s.toString();
                    // An empty field counts as minNum, although the displayed text stays empty.
                    if ("".equals(numberStr)) {
                        numberStr = minNum + "";
                    }
                    // Non-numeric text or a value beyond int range throws; the catch below leaves
                    // number unchanged.
                    int num = Integer.parseInt(numberStr);
                    if (number != num) {
                        number = num;
                        if (listener != null)
                            listener.countChangeListener(number);
                    }
                    updateEnabledState();
                    updateTextColors();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        countEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        String numberStr = countEditText.getText().toString();
                        if ("".equals(numberStr)) {
                            numberStr = minNum + "";
                        }
                        // BigInteger lets digit strings longer than an int still compare against
                        // the bounds. For example, 99999999999 exceeds a max of 999, so number is
                        // clamped to 999 and reported as out of range.
                        BigInteger parsed = new BigInteger(numberStr);

                        boolean outOfRange = false;

                        if (parsed.compareTo(BigInteger.valueOf(minNum)) < 0) {
                            number = minNum;
                            outOfRange = true;
                        } else if (parsed.compareTo(BigInteger.valueOf(maxNum)) > 0) {
                            number = maxNum;
                            outOfRange = true;
                        } else {
                            number = parsed.intValue();
                        }

                        // The text is rewritten only when clamping happened. An in-range value was
                        // already reported by afterTextChanged.
                        if (outOfRange) {
                            countEditText.setText("" + number);
                            if (listener != null) {
                                listener.countOutOfRangeListener(number);
                                listener.countChangeListener(number);
                            }
                            updateEnabledState();
                            updateTextColors();
                        }
                        hideKeyboard(countEditText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Clamps the initial number and applies the disabled state now that the child views exist.
        setNumber(number);
        setDisabled(disabled);
    }

    private void updateEnabledState() {
        // While disabled, the flags keep the false values set by setDisabled.
        if (!disabled) {
            canReduce = number > minNum;
            canAdd = number < maxNum;
        }
    }

    /**
     * Active buttons use gray700 and inactive ones gray300; the count's color follows only the
     * disabled state.
     */
    private void updateTextColors() {
        if (reduceButton != null) {
            reduceButton.setTextColor(getResources().getColor(canReduce ? R.color.gray700 : R.color.gray300));
        }
        if (addButton != null) {
            addButton.setTextColor(getResources().getColor(canAdd ? R.color.gray700 : R.color.gray300));
        }
        if (countEditText != null) {
            countEditText.setTextColor(getResources().getColor(!disabled ? R.color.gray700 : R.color.gray300));
        }
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public int getNumber() {
        return number;
    }

    /**
     * The value is clamped, so with bounds 1..999, 0 becomes 1 and 1500 becomes 999. Because
     * this.number is set before setText, the TextWatcher sees no change and the listener is not
     * called.
     */
    public THStepperView setNumber(int number) {
        if (number < minNum) {
            number = minNum;
        }
        // If minNum exceeds maxNum, this later check wins and number ends at maxNum.
        if (number > maxNum) {
            number = maxNum;
        }
        this.number = number;
        if (countEditText != null) {
            countEditText.setText("" + this.number);
        }
        updateEnabledState();
        updateTextColors();
        return this;
    }

    /**
     * Re-clamps the current number, so number 50 becomes 10 after setMaxNum(10).
     */
    public THStepperView setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        setNumber(number);
        return this;
    }

    public THStepperView setMinNum(int minNum) {
        this.minNum = minNum;
        setNumber(number);
        return this;
    }

    /**
     * Only button clicks use step; typed values ignore it.
     */
    public THStepperView setStep(int step) {
        this.step = step;
        return this;
    }

    /**
     * The buttons stay clickable and only their flags block them. Re-enabling lets
     * updateEnabledState recompute the flags from number.
     */
    public THStepperView setDisabled(boolean disabled) {
        this.disabled = disabled;
        if (countEditText != null) {
            if (this.disabled) {
                countEditText.setEnabled(false);
                canAdd = false;
                canReduce = false;
            } else {
                countEditText.setEnabled(true);
            }
        }
        updateEnabledState();
        updateTextColors();
        return this;
    }

    public THStepperView setStepperListener(CountListener listener) {
        this.listener = listener;
        return this;
    }
}
