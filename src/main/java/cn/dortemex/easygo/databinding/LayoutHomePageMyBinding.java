/*
 * Abstract binding for layout_home_page_my: it exposes nine views of that layout as final fields,
 * set once by the constructor from views a subclass has already looked up, and holds a MyViewModel
 * that subclasses assign. The static inflate and bind overloads all resolve to
 * layout_home_page_my; those without a component argument supply DataBindingUtil's default
 * component and delegate to the deprecated ones.
 */
package cn.dortemex.easygo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.dortemex.easygo.R;
import cn.dortemex.easygo.viewmodel.MyViewModel;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.dortemex.android.lib.widget.group.linearlayout.EllipsizeLayout;

public abstract class LayoutHomePageMyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final EllipsizeLayout ellipsizeLayout;

  @NonNull
  public final QMUIRadiusImageView radiusImageFirst;

  @NonNull
  public final QMUIRadiusImageView radiusImageSecond;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvVersion;

  /**
   * Null until setMyViewModel is called; read back through getMyViewModel.
   */
  protected MyViewModel mMyViewModel;

  protected LayoutHomePageMyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarView, EllipsizeLayout ellipsizeLayout, QMUIRadiusImageView radiusImageFirst,
      QMUIRadiusImageView radiusImageSecond, RecyclerView recyclerView, View statusBar,
      TextView tvName, TextView tvPhone, TextView tvVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarView = avatarView;
    this.ellipsizeLayout = ellipsizeLayout;
    this.radiusImageFirst = radiusImageFirst;
    this.radiusImageSecond = radiusImageSecond;
    this.recyclerView = recyclerView;
    this.statusBar = statusBar;
    this.tvName = tvName;
    this.tvPhone = tvPhone;
    this.tvVersion = tvVersion;
  }

  /**
   * Abstract so each subclass decides what happens when the model is set; HomePageMyBindingImpl
   * only stores it.
   */
  public abstract void setMyViewModel(@Nullable MyViewModel v);

  @Nullable
  public MyViewModel getMyViewModel() {
    return mMyViewModel;
  }

  @NonNull
  public static LayoutHomePageMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates under the given parent and attaches only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutHomePageMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutHomePageMyBinding>inflateInternal(inflater, R.layout.layout_home_page_my, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutHomePageMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutHomePageMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the returned root is detached.
    return ViewDataBinding.<LayoutHomePageMyBinding>inflateInternal(inflater, R.layout.layout_home_page_my, null, false, component);
  }

  public static LayoutHomePageMyBinding bind(@NonNull View view) {
    // Binds an already inflated view, supplying the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutHomePageMyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from layout_home_page_my.
    return (LayoutHomePageMyBinding)bind(component, view, R.layout.layout_home_page_my);
  }
}
