/*
 * Resolves layout ids and tags to data binding classes for this module. It only knows two layouts,
 * the loading pad and the pad error screens. getDataBinder maps a layout id to a small local
 * number, checks the root view's tag, and builds the matching binding, or returns null for layouts
 * it does not know. getLayoutId and convertBrIdToString read two lazily built lookup tables.
 * collectDependencies names the mappers of two other modules, which the data binding runtime can
 * consult for layouts not known here.
 */
package com.baijiayun.liveshow.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.databinding.BjlsFragmentLoadingPadBindingImpl;
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentPadErrorBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
     * the layout is not from this module.
     */
    private static final int LAYOUT_BJLSFRAGMENTLOADINGPAD = 1;

    private static final int LAYOUT_BJLSFRAGMENTPADERROR = 2;

    /**
     * Maps R.layout ids to the local numbers above. It is filled once in the static block below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bjls_fragment_loading_pad, LAYOUT_BJLSFRAGMENTLOADINGPAD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bjls_fragment_pad_error, LAYOUT_BJLSFRAGMENTPADERROR);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown layoutId yields 0, so the check below returns null without reading the tag.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_BJLSFRAGMENTLOADINGPAD: {
                    // The tag must match exactly. A view inflated from the loading pad layout but
                    // carrying any other tag, including a different suffix than _0, gets
                    // IllegalArgumentException.
                    if("layout/bjls_fragment_loading_pad_0".equals(tag)) {
                        return new BjlsFragmentLoadingPadBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bjls_fragment_loading_pad is invalid. Received: " + tag);
                }
                case  LAYOUT_BJLSFRAGMENTPADERROR: {
                    if("layout/bjls_fragment_pad_error_0".equals(tag)) {
                        return new BjlsFragmentPadErrorBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bjls_fragment_pad_error is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before the lookup, so views[0] below is always
        // present.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and a tag absent from the table both give 0.
        if (tag == null) {
            return 0;
        }
        // InnerLayoutIdLookup is a nested class, so its table is built the first time this line
        // runs and not when the mapper is created.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id with no entry, so callers get null for an unknown
        // id.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 2 matches the two mappers added.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.baijiayun.liveuibase.DataBinderMapperImpl());
        return result;
    }

    /**
     * A table from int ids to variable names, built on first access through the nested class's
     * static initializer.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(10);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "chatFragment");
            sKeys.put(2, "checkUnique");
            sKeys.put(3, "errorFragment");
            sKeys.put(4, "errorModel");
            sKeys.put(5, "handsupViewModel");
            sKeys.put(6, "loadingFragment");
            sKeys.put(7, "message");
            sKeys.put(8, "user");
            sKeys.put(9, "viewmodel");
        }
    }

    /**
     * Keys are the exact tag strings checked in getDataBinder, and each maps back to the R.layout
     * id of that layout.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

        static {
            sKeys.put("layout/bjls_fragment_loading_pad_0", R.layout.bjls_fragment_loading_pad);
            sKeys.put("layout/bjls_fragment_pad_error_0", R.layout.bjls_fragment_pad_error);
        }
    }
}
