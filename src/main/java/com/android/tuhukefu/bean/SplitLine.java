/*
 * Immutable: both flags are fixed by the constructor and have getters only, so changing a card's
 * dividers means building a new instance.
 */
package com.android.tuhukefu.bean;

import java.io.Serializable;

/**
 * Which divider lines a form card draws.
 */
public class SplitLine implements Serializable {

    private boolean titleSplitLine;
    private boolean activeRegionSplitLine;

    public SplitLine(boolean titleSplitLine, boolean activeRegionSplitLine) {
        this.titleSplitLine = titleSplitLine;
        this.activeRegionSplitLine = activeRegionSplitLine;
    }

    public boolean isTitleSplitLine() {
        return titleSplitLine;
    }

    public boolean isActiveRegionSplitLine() {
        return activeRegionSplitLine;
    }
}
