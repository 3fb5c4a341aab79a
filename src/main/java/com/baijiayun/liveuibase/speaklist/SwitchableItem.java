package com.baijiayun.liveuibase.speaklist;

import android.view.View;

/**
 * The view-side members of a {@link Switchable}, declared in Java so that callers may use them as properties
 * (switchable.view) or as getters (switchable.getSwitchableStatus()).
 */
public interface SwitchableItem {
    View getView();

    SwitchableType getSwitchableType();

    SwitchableStatus getSwitchableStatus();

    void setSwitchableStatus(SwitchableStatus status);

    int getPositionInParent();

    /** The stand-in shown while no video is in the main area. */
    default boolean isPlaceholderItem() {
        return false;
    }
}
