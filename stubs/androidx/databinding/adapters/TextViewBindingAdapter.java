// Stand-in for the AndroidX data-binding adapters library (androidx.databinding.adapters), not served.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Sets the text unless it is unchanged, so the cursor and spans stay where they are. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) return;
        if (text != null && TextUtils.equals(text, old)) return;
        view.setText(text);
    }
}
