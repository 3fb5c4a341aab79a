/*
 * Shows a checkbox as an image whose drawable is picked from four states: checked, unchecked, and
 * disabled checked or unchecked. The state comes either from the integer status attribute read in
 * the constructor or from setStatus with the enum; each sets the image directly and nothing stores
 * the state.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import cn.DorteMex.designlibrary.R;

public class THDesignCheckBox extends AppCompatImageView {

    public THDesignCheckBox(Context context) {
        this(context, null);
    }

    public THDesignCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // CENTER_CROP fills the view with the icon, cropping it if the view's aspect ratio
        // differs.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignCheckBox);
        // A missing status attribute counts as 0, which shows the unchecked icon.
        setStateWithTyped(typedArray.getInt(R.styleable.THDesignCheckBox_status, 0));
        typedArray.recycle();
    }

    /**
     * Maps the attribute value: 1 checked, 2 disabled unchecked, 3 disabled checked; 0 and any
     * other value show unchecked.
     */
    private void setStateWithTyped(int status) {
        switch (status) {
            case 1:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_default_check, null));
                break;
            case 2:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_disable_uncheck, null));
                break;
            case 3:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_disable_check, null));
                break;
            default:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_default_uncheck, null));
                break;
        }
    }

    /**
     * UNCHECK has no case of its own and falls to the default unchecked icon; a null status throws
     * NullPointerException, as any switch on a null enum does.
     */
    public void setStatus(CheckBoxStatus status) {
        switch (status) {
            case CHECK:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_default_check, null));
                break;
            case DISABLE_UNCHECK:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_disable_uncheck, null));
                break;
            case DISABLE_CHECK:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_disable_check, null));
                break;
            default:
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checkbox_default_uncheck, null));
                break;
        }
    }

    public enum CheckBoxStatus {
        CHECK,
        UNCHECK,
        DISABLE_CHECK,
        DISABLE_UNCHECK,
    }
}
