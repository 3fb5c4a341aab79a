/*
 * Builds a fixed number of single-digit EditText boxes in one centred row and links them. A text
 * watcher on each box moves focus forward after entry and recomputes the code. A key listener
 * moves back when delete is pressed on an empty box. The box attribute, read once, fixes the array
 * size. onContentChanged joins the boxes for the listener, adding onComplete once each box holds a
 * character.
 */
package com.dortemex.android.platform.widget.group.inputview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dortemex.android.platform.widget.R;

/**
 * A row of one-digit boxes for an SMS code ("box" boxes, 6 unless set). Typing moves to the next box, delete on an
 * empty box goes back; the listener hears each change and, once every box holds a digit, the whole code.
 */
public class VerificationCodeInput extends LinearLayout {
    /**
     * Sized once in the constructor; each box's listeners reach neighbours through it by index.
     */
    private final EditText[] boxes;
    private InputChangedListener listener;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeInput);
        // Six boxes when the attribute is absent.
        int count = a.getInt(R.styleable.VerificationCodeInput_box, 6);
        a.recycle();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        boxes = new EditText[count];
        // Boxes are 44dp squares, and gap is a sixth of that, used as corner radius and split into
        // half-gap side margins. E.g. density 3 gives 132px boxes, a 22px gap, 11px margins and a
        // 6px stroke.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        int gap = size / 6;
        for (int i = 0; i < count; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // One character per box, which the full check in onContentChanged relies on.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.BLACK);
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setStroke(size / 22, Color.GRAY);
            frame.setCornerRadius(gap);
            box.setBackground(frame);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(gap / 2, 0, gap / 2, 0);
            addView(box, params);
            // Final copy of the loop index for the listeners below.
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only a non-empty text moves focus forward, and the last box keeps focus.
                    if (s.length() > 0 && index + 1 < boxes.length) {
                        boxes[index + 1].requestFocus();
                    }
                    // Runs on every change, including clears from clearContent and from delete
                    // handling, so the listener hears those too.
                    onContentChanged();
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Delete on an empty box other than the first clears the previous box and moves
                // there. The event is consumed; delete on a non-empty box falls through to normal
                // editing.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && boxes[index].length() == 0 && index > 0) {
                    boxes[index - 1].setText("");
                    boxes[index - 1].requestFocus();
                    return true;
                }
                return false;
            });
            boxes[i] = box;
        }
    }

    public void setChangedListener(InputChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Empties every box and puts the cursor in the first.
     */
    public void clearContent() {
        // Clearing never moves focus by itself, so focus is set on the first box afterwards. Each
        // clear also fires onContentChanged.
        for (int i = boxes.length - 1; i >= 0; i--) {
            boxes[i].setText("");
        }
        boxes[0].requestFocus();
    }

    private void onContentChanged() {
        StringBuilder content = new StringBuilder();
        boolean full = true;
        for (EditText box : boxes) {
            content.append(box.getText());
            // full stays true only if every box holds exactly one character.
            full &= box.length() == 1;
        }
        // The code is built even without a listener but delivered only when one is set.
        if (listener == null) {
            return;
        }
        listener.onChanged(content.toString());
        if (full) {
            // onChanged always precedes onComplete for the same content.
            listener.onComplete(content.toString());
        }
    }
}
