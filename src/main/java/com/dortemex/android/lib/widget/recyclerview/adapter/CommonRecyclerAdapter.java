/*
 * Inflates the single layout given at construction for every row, without attaching it to the
 * parent, and binds each row by passing its holder and the item at that position to the subclass's
 * convert.
 */
package com.dortemex.android.lib.widget.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-layout list adapter: each item is the layout filled by convert.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected final Context context;
    protected final List<T> data;
    private final int layoutId;

    public CommonRecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        // A null list becomes an empty ArrayList; a given list is kept by reference, so changes
        // made to it, or through getData, appear after a notify call.
        this.data = data == null ? new ArrayList<T>() : data;
        this.layoutId = layoutId;
    }

    public abstract void convert(CommonViewHolder holder, T item);

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }
}
