/*
 * Abstract binding for the fragment_dynamic_configuration layout: it exposes the layout's empty
 * view, RecyclerView and SwipeRefreshLayout as final fields and keeps the dynamic view model for
 * subclasses to set. Each inflate overload without a component fills in DataBindingUtil's default
 * component and ends in inflateInternal with this layout id, while bind casts the result of
 * binding an existing view to the same layout.
 */
package cn.dortemex.easygo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.dortemex.easygo.R;
import cn.dortemex.easygo.viewmodel.DynamicConfigurationViewModel;

import com.qmuiteam.qmui.widget.QMUIEmptyView;

public abstract class FragmentDynamicConfigurationBinding extends ViewDataBinding {
  @NonNull
  public final QMUIEmptyView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Null until setDynamicViewModel is called; getDynamicViewModel returns whatever was last stored
   * here.
   */
  protected DynamicConfigurationViewModel mDynamicViewModel;

  /**
   * The subclass passes views it has already cast from its mapped bindings array, together with
   * how many observable fields it tracks.
   */
  protected FragmentDynamicConfigurationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      QMUIEmptyView emptyView, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  public abstract void setDynamicViewModel(@Nullable DynamicConfigurationViewModel v);

  @Nullable
  public DynamicConfigurationViewModel getDynamicViewModel() {
    return mDynamicViewModel;
  }

  @NonNull
  public static FragmentDynamicConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates under the given parent, attaching only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDynamicConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDynamicConfigurationBinding>inflateInternal(inflater, R.layout.fragment_dynamic_configuration, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDynamicConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDynamicConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the layout is inflated detached, so the root's own layout parameters are not
    // applied against any container.
    return ViewDataBinding.<FragmentDynamicConfigurationBinding>inflateInternal(inflater, R.layout.fragment_dynamic_configuration, null, false, component);
  }

  public static FragmentDynamicConfigurationBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDynamicConfigurationBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentDynamicConfigurationBinding)bind(component, view, R.layout.fragment_dynamic_configuration);
  }
}
