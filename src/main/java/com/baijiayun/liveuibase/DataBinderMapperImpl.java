/*
 * Turns a layout resource id and an inflated root view into the binding class for that layout,
 * after checking the view's tag. Layout ids are first translated to small local codes through
 * INTERNAL_LAYOUT_ID_LOOKUP and then switched on. getLayoutId goes the other way, from a tag
 * string to a layout id, and convertBrIdToString names a variable id. Layouts not listed here give
 * null or 0, and collectDependencies lists the base-adapters mapper as a dependency.
 */
package com.baijiayun.liveuibase;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.databinding.FragmentPadErrorBindingImpl;
import com.baijiayun.liveuibase.databinding.ItemPadChatBindingImpl;
import com.baijiayun.liveuibase.databinding.UibaseFragmentErrorBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Maps this module's data-binding layouts to their binding classes; other layouts give null. */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTPADERROR = 1;

  private static final int LAYOUT_ITEMPADCHAT = 2;

  private static final int LAYOUT_UIBASEFRAGMENTERROR = 3;

  /**
   * Keys are R.layout ids. A missing key reads as 0, which both getDataBinder methods treat as a
   * layout not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pad_error, LAYOUT_FRAGMENTPADERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pad_chat, LAYOUT_ITEMPADCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.uibase_fragment_error, LAYOUT_UIBASEFRAGMENTERROR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root has no tag throws. A tag other than the one listed for that
      // layout fails the equals check below and throws instead of building a mismatched binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTPADERROR: {
          if ("layout/fragment_pad_error_0".equals(tag)) {
            return new FragmentPadErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pad_error is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPADCHAT: {
          if ("layout/item_pad_chat_0".equals(tag)) {
            return new ItemPadChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pad_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_UIBASEFRAGMENTERROR: {
          if ("layout/uibase_fragment_error_0".equals(tag)) {
            return new UibaseFragmentErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for uibase_fragment_error is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For the multi-root case, a null or empty array gives null. For a known layout, a missing tag
    // on the first view throws; otherwise null is returned, because none of the three layouts is
    // handled from several roots here.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // For example, "layout/item_pad_chat_0" gives R.layout.item_pad_chat, and any other tag gives
    // 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives null for an id outside 0 to 5.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "chatFragment");
      sKeys.put(2, "checkUnique");
      sKeys.put(3, "errorFragment");
      sKeys.put(4, "errorModel");
      sKeys.put(5, "message");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_pad_error_0", R.layout.fragment_pad_error);
      sKeys.put("layout/item_pad_chat_0", R.layout.item_pad_chat);
      sKeys.put("layout/uibase_fragment_error_0", R.layout.uibase_fragment_error);
    }
  }
}
