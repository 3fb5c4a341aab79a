/*
 * Maps this module's two data-bound layouts to their binding classes for the Android data binding
 * library, and lists the mappers of dependent modules so their bindings resolve too. A layout
 * resource id is first turned into a small local constant, then the view's tag is checked against
 * the expected tag string before the matching binding is built. Tag strings map back to resource
 * ids through getLayoutId, and binding variable ids map to names through convertBrIdToString.
 */
package cn.dortemex.easygo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.dortemex.easygo.databinding.DynamicConfigurationBindingImpl;
import cn.dortemex.easygo.databinding.HomePageMyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_FRAGMENTDYNAMICCONFIGURATION = 1;

  private static final int LAYOUT_LAYOUTHOMEPAGEMY = 2;

  /**
   * SparseIntArray.get returns 0 for an unknown resource id, which is why the local constants
   * start at 1 and callers test for a value greater than zero.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dynamic_configuration, LAYOUT_FRAGMENTDYNAMICCONFIGURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_home_page_my, LAYOUT_LAYOUTHOMEPAGEMY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag must equal the layout's expected tag string: a null tag throws RuntimeException,
      // and a non-null tag that does not match throws IllegalArgumentException below.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTDYNAMICCONFIGURATION: {
          if("layout/fragment_dynamic_configuration_0".equals(tag)) {
            return new DynamicConfigurationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dynamic_configuration is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTHOMEPAGEMY: {
          if("layout/layout_home_page_my_0".equals(tag)) {
            return new HomePageMyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_home_page_my is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper does not handle the given layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Neither listed layout is built from a view array here, so every path returns null unless the
    // first view of a known layout has no tag, which throws; null or empty arrays return null at
    // once.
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
    // Null and unknown tags both give 0, the value for no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for ids outside 0 to 12.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 9 matches the nine mappers added below, and each call creates fresh instances in
    // the listed order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.dortemex.easygo.basicinfo.DataBinderMapperImpl());
    result.add(new com.baijiayun.live.ui.DataBinderMapperImpl());
    result.add(new com.baijiayun.liveshow.ui.DataBinderMapperImpl());
    result.add(new com.baijiayun.liveuibase.DataBinderMapperImpl());
    result.add(new com.baijiayun.liveuiee.DataBinderMapperImpl());
    result.add(new com.dortemex.android.business.base.DataBinderMapperImpl());
    result.add(new com.dortemex.android.business.live.DataBinderMapperImpl());
    result.add(new com.dortemex.android.lib.mvvm.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Id 0 is "_all" and ids 1 to 12 are binding variable names; for example,
     * convertBrIdToString(12) gives "myViewModel".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(14);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "pptviewmodel");
      sKeys.put(2, "handsupViewModel");
      sKeys.put(3, "viewmodel");
      sKeys.put(4, "errorModel");
      sKeys.put(5, "chatFragment");
      sKeys.put(6, "checkUnique");
      sKeys.put(7, "errorFragment");
      sKeys.put(8, "message");
      sKeys.put(9, "user");
      sKeys.put(10, "loadingFragment");
      sKeys.put(11, "dynamicViewModel");
      sKeys.put(12, "myViewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Inverse of the tag check in getDataBinder: each tag string maps to the layout resource id
     * whose views must carry that tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/fragment_dynamic_configuration_0", R.layout.fragment_dynamic_configuration);
      sKeys.put("layout/layout_home_page_my_0", R.layout.layout_home_page_my);
    }
  }
}
