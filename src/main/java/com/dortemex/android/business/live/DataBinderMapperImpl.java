/*
 * Data binding mapper for this module. It maps binding variable ids to names and layout tags to
 * layout ids, and lists the mappers of dependent modules that the binding runtime also consults.
 * Its own layout tables are empty, so getLayoutId yields 0 and getDataBinder yields null, leaving
 * actual binding to the dependency mappers.
 */
package com.dortemex.android.business.live;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout id to a required tag. It has no entries, so get returns the default 0 for
     * every id.
     */
    private static final SparseIntArray requiredTagIds = new SparseIntArray(0);

    /**
     * The nested holder classes build their tables on first use through class initialization.
     */
    private static class BrIdHolder {
        /**
         * Keyed by variable id, with capacity 12 for the 11 entries; id 0 is the catch-all name.
         */
        static final SparseArray<String> brIdMap = new SparseArray<>(12);

        static {
            brIdMap.put(0, "_all");
            brIdMap.put(1, "pptviewmodel");
            brIdMap.put(2, "handsupViewModel");
            brIdMap.put(3, "viewmodel");
            brIdMap.put(4, "errorModel");
            brIdMap.put(5, "chatFragment");
            brIdMap.put(6, "checkUnique");
            brIdMap.put(7, "errorFragment");
            brIdMap.put(8, "message");
            brIdMap.put(9, "user");
            brIdMap.put(10, "loadingFragment");
        }
    }

    private static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutIdMap = new HashMap<>(0);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int tag = requiredTagIds.get(layoutId);
        // A layout that needs a tag (value above 0) is rejected when its root view has none.
        if (tag > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            ViewDataBinding viewDataBinding = null;

            return viewDataBinding;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Multi-root layouts check the tag on the first view only; a null or empty array gives
        // null.
        if (views != null && views.length != 0) {
            int tag = requiredTagIds.get(layoutId);
            if (tag > 0 && views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                ViewDataBinding viewDataBinding = null;

                return viewDataBinding;
            }
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both map to 0.
        if (tag == null) {
            return 0;
        } else {
            Integer layoutId = LayoutIdHolder.layoutIdMap.get(tag);
            return layoutId != null ? layoutId : 0;
        }
    }

    @Override
    public String convertBrIdToString(int brId) {
        // Ids missing from the table, such as 11, give null.
        String name = BrIdHolder.brIdMap.get(brId);
        return name;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 7 matches the seven mappers added below.
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(7);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dependencies.add(new cn.dortemex.easygo.basicinfo.DataBinderMapperImpl());
        dependencies.add(new com.baijiayun.live.ui.DataBinderMapperImpl());
        dependencies.add(new com.baijiayun.liveshow.ui.DataBinderMapperImpl());
        dependencies.add(new com.baijiayun.liveuibase.DataBinderMapperImpl());
        dependencies.add(new com.baijiayun.liveuiee.DataBinderMapperImpl());
        dependencies.add(new com.dortemex.android.lib.mvvm.DataBinderMapperImpl());
        return dependencies;
    }
}
