package com.android.tuhukefu.callback;

/**
 * A tapped list item.
 */
public interface OnItemClickListener<T> {

    void onItemClick(T t);
}
