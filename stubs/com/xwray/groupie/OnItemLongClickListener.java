// Stand-in for Groupie (com.xwray.groupie, not served): a long press on an item's row; true consumes it.
package com.xwray.groupie;

import android.view.View;

import androidx.annotation.NonNull;

public interface OnItemLongClickListener {
    boolean onItemLongClick(@NonNull Item item, @NonNull View view);
}
