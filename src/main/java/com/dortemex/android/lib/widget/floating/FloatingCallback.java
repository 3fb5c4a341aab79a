/*
 * Hooks called at the start and end of opening and closing.
 */
package com.dortemex.android.lib.widget.floating;

public interface FloatingCallback {
    void OpenStart();

    void OpenEnd();

    void CloseStart();

    void CloseEnd();
}
