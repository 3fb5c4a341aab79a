/*
 * Exposes the loading layout's progress bar and tip text, and holds the LoadingPadFragment whose
 * tip the layout shows. A subclass implements setLoadingFragment and applies the values. bind
 * attaches to an already inflated view of this layout with the default binding component.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.loading.LoadingPadFragment;

/** Binding of bjls_fragment_loading_pad: the progress while the room is entered. */
public abstract class BjlsFragmentLoadingPadBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView loadingTip;

  /**
   * Read by the implementation when it rebinds, and null until setLoadingFragment is called.
   */
  @Bindable
  protected LoadingPadFragment mLoadingFragment;

  protected BjlsFragmentLoadingPadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar loadingProgress, TextView loadingTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingProgress = loadingProgress;
    this.loadingTip = loadingTip;
  }

  public abstract void setLoadingFragment(@Nullable LoadingPadFragment loadingFragment);

  @Nullable
  public LoadingPadFragment getLoadingFragment() {
    return mLoadingFragment;
  }

  /**
   * Casts whatever binding the library makes for this layout id, so the view must come from
   * bjls_fragment_loading_pad.
   */
  public static BjlsFragmentLoadingPadBinding bind(@NonNull View view) {
    return (BjlsFragmentLoadingPadBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.bjls_fragment_loading_pad);
  }
}
