// Stand-in for Groupie (com.xwray.groupie, not served): one row of a list, a group of one, with its layout and binding.
package com.xwray.groupie;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class Item<VH extends GroupieViewHolder> implements Group {
    private GroupDataObserver observer;

    public abstract int getLayout();

    public abstract void bind(@NonNull VH viewHolder, int position);

    /** The spans of a grid row this item takes; the whole row by default. */
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public VH createViewHolder(@NonNull View itemView) {
        return (VH) new GroupieViewHolder(itemView);
    }

    /** Asks the adapter to bind this item again. */
    public void notifyChanged() {
        if (observer != null) observer.onChanged(this);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Item getItem(int position) {
        if (position != 0) throw new IndexOutOfBoundsException("an item has one position, asked " + position);
        return this;
    }

    @Override
    public void registerGroupDataObserver(GroupDataObserver observer) {
        this.observer = observer;
    }

    @Override
    public void unregisterGroupDataObserver(GroupDataObserver observer) {
        if (this.observer == observer) this.observer = null;
    }
}
