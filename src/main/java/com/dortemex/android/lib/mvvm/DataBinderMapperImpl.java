/*
 * Data-binding mapper for this module, whose lookup tables hold almost nothing. Binder lookups
 * return null, layout lookups return 0, only one variable id has a name, and collectDependencies
 * lists the base adapters mapper.
 */
package com.dortemex.android.lib.mvvm;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：DataBinderMapper实现
 *
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray requiredTagIds;

    static {
        requiredTagIds = new SparseIntArray(0);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int resId) {
        // requiredTagIds is never filled, and SparseIntArray.get returns 0 for a missing key, so
        // this check does not throw and null is returned.
        if (requiredTagIds.get(resId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int resId) {
        if (views == null || views.length == 0) {
            return null;
        }
        if (requiredTagIds.get(resId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIds.layoutIds.get(tag);
        // Null or unknown tags map to 0, and since the table is empty, every tag does.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 is registered, as "_all"; any other id returns null.
        String tmpVal = BrIds.brIds.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class BrIds {
        static final SparseArray<String> brIds = new SparseArray<String>(2);

        static {
            brIds.put(0, "_all");
        }
    }

    private static class LayoutIds {
        static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }
}
