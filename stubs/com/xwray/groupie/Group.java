// Stand-in for Groupie (com.xwray.groupie, not served): a part of a list, made of items, that tells its observer of changes.
package com.xwray.groupie;

public interface Group {
    int getItemCount();

    Item getItem(int position);

    void registerGroupDataObserver(GroupDataObserver observer);

    void unregisterGroupDataObserver(GroupDataObserver observer);
}
