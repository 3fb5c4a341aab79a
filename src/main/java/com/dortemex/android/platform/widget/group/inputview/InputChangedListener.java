package com.dortemex.android.platform.widget.group.inputview;

/**
 * Told of each change of a VerificationCodeInput, and once all its boxes are filled.
 */
public interface InputChangedListener {
    void onComplete(String content);

    void onChanged(String content);
}
