// Stand-in for Groupie (com.xwray.groupie, not served): a group of groups between an optional header and footer.
package com.xwray.groupie;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class Section implements Group, GroupDataObserver {
    private Group header;
    private Group footer;
    private final List<Group> children = new ArrayList<>();
    /**
     * Only one observer is kept, so registering another replaces it, where Groupie's sections keep
     * a list of observers.
     */
    private GroupDataObserver observer;

    public Section() {
    }

    public Section(@Nullable Group header) {
        setHeader(header);
    }

    public void setHeader(@Nullable Group header) {
        if (this.header != null) this.header.unregisterGroupDataObserver(this);
        this.header = header;
        if (header != null) header.registerGroupDataObserver(this);
        notifyChanged();
    }

    public void setFooter(@Nullable Group footer) {
        if (this.footer != null) this.footer.unregisterGroupDataObserver(this);
        this.footer = footer;
        if (footer != null) footer.registerGroupDataObserver(this);
        notifyChanged();
    }

    public void add(@NonNull Group group) {
        group.registerGroupDataObserver(this);
        children.add(group);
        notifyChanged();
    }

    /** Removes the children; header and footer stay. */
    public void clear() {
        for (Group group : children) group.unregisterGroupDataObserver(this);
        children.clear();
        notifyChanged();
    }

    /** The children, without header and footer. */
    @NonNull
    public List<Group> getGroups() {
        return children;
    }

    /**
     * Every change here, and each one a child reports, goes up as a single onChanged for the whole
     * section rather than Groupie's ranged notices.
     */
    public void notifyChanged() {
        if (observer != null) observer.onChanged(this);
    }

    private List<Group> all() {
        List<Group> all = new ArrayList<>();
        if (header != null) all.add(header);
        all.addAll(children);
        if (footer != null) all.add(footer);
        return all;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Group group : all()) count += group.getItemCount();
        return count;
    }

    @Override
    public Item getItem(int position) {
        for (Group group : all()) {
            if (position < group.getItemCount()) return group.getItem(position);
            position -= group.getItemCount();
        }
        throw new IndexOutOfBoundsException("no item at " + position);
    }

    @Override
    public void registerGroupDataObserver(GroupDataObserver observer) {
        this.observer = observer;
    }

    @Override
    public void unregisterGroupDataObserver(GroupDataObserver observer) {
        if (this.observer == observer) this.observer = null;
    }

    @Override
    public void onChanged(Group group) {
        notifyChanged();
    }
}
