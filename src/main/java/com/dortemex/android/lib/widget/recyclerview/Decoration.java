package com.dortemex.android.lib.widget.recyclerview;

/**
 * Which side of each item SpaceItemDecoration leaves its space on.
 */
public enum Decoration {
    TOP, BOTTOM, LEFT, RIGHT
}
