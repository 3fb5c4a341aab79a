/*
 * Holds the views of the pad error layout and three bindable variables: the error model, the
 * fragment that owns the page, and a check-unique flag. The getters return the protected fields.
 * The setters are abstract, so the subclass that bind and inflate return stores each value and
 * refreshes the views. inflate builds the layout from R.layout.fragment_pad_error, and bind
 * attaches to a view of that layout that already exists; both use the default binding component.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.error.ErrorFragmentModel;
import com.baijiayun.liveuibase.error.ErrorPadFragment;

/** Binding of fragment_pad_error: the error message, retry and back buttons. */
public abstract class FragmentPadErrorBinding extends ViewDataBinding {
  @NonNull
  public final TextView liveBaseDialogMainDisplay;

  @NonNull
  public final RelativeLayout liveBaseDialogMainDisplayContainer;

  @NonNull
  public final TextView liveBaseDialogNegative;

  @NonNull
  public final TextView liveBaseDialogPositiveRed;

  @NonNull
  public final TextView liveBaseDialogTech;

  @NonNull
  public final RelativeLayout liveCommonDialogRootContainer;

  /**
   * Set only through setCheckUnique, and null until then, because a Boolean field has no default
   * of false.
   */
  @Bindable
  protected Boolean mCheckUnique;

  @Bindable
  protected ErrorFragmentModel mErrorModel;

  @Bindable
  protected ErrorPadFragment mErrorFragment;

  /**
   * Subclasses pass the views they found in the layout. Each is kept in a public final field, so
   * the references never change after construction.
   */
  protected FragmentPadErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView liveBaseDialogMainDisplay, RelativeLayout liveBaseDialogMainDisplayContainer,
      TextView liveBaseDialogNegative, TextView liveBaseDialogPositiveRed, TextView liveBaseDialogTech,
      RelativeLayout liveCommonDialogRootContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.liveBaseDialogMainDisplay = liveBaseDialogMainDisplay;
    this.liveBaseDialogMainDisplayContainer = liveBaseDialogMainDisplayContainer;
    this.liveBaseDialogNegative = liveBaseDialogNegative;
    this.liveBaseDialogPositiveRed = liveBaseDialogPositiveRed;
    this.liveBaseDialogTech = liveBaseDialogTech;
    this.liveCommonDialogRootContainer = liveCommonDialogRootContainer;
  }

  /**
   * ErrorPadFragment calls this with its own flag in onCreateView, once for each view it creates.
   */
  public abstract void setCheckUnique(@Nullable Boolean checkUnique);

  @Nullable
  public Boolean getCheckUnique() {
    return mCheckUnique;
  }

  public abstract void setErrorModel(@Nullable ErrorFragmentModel errorModel);

  @Nullable
  public ErrorFragmentModel getErrorModel() {
    return mErrorModel;
  }

  public abstract void setErrorFragment(@Nullable ErrorPadFragment errorFragment);

  @Nullable
  public ErrorPadFragment getErrorFragment() {
    return mErrorFragment;
  }

  /**
   * With attachToRoot false, the returned binding's root is not added to root. ErrorPadFragment
   * returns it from onCreateView so the fragment manager can place it.
   */
  @NonNull
  public static FragmentPadErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<FragmentPadErrorBinding>inflateInternal(inflater, R.layout.fragment_pad_error, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentPadErrorBinding bind(@NonNull View view) {
    return (FragmentPadErrorBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_pad_error);
  }
}
