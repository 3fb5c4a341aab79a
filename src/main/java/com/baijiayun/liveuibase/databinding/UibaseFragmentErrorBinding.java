/*
 * Holds the five views of the room error layout and two bindable variables: an ErrorViewModel with
 * the texts, and the ErrorFragment that receives clicks. The setters are abstract.
 * UibaseFragmentErrorBindingImpl stores each value, observes the model's texts and schedules a
 * rebind. This class offers only bind, so the layout must already be inflated when a binding is
 * made.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.ascamera.error.ErrorFragment;
import com.baijiayun.liveuibase.ascamera.error.ErrorViewModel;

/** Binding of uibase_fragment_error: title, content and the two buttons of the room's error page. */
public abstract class UibaseFragmentErrorBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout baseErrorMainContainer;

  @NonNull
  public final TextView baseErrorTitle;

  @NonNull
  public final TextView baseErrorContent;

  @NonNull
  public final TextView baseErrorPositive;

  @NonNull
  public final TextView baseErrorNegative;

  /**
   * Read in executeBindings for the title and content. A null model leaves both texts empty.
   */
  @Bindable
  protected ErrorViewModel mErrorModel;

  @Bindable
  protected ErrorFragment mErrorFragment;

  /**
   * UibaseFragmentErrorBindingImpl passes the container from its binding slot 5 and the four text
   * views from slots 1 to 4.
   */
  protected UibaseFragmentErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout baseErrorMainContainer, TextView baseErrorTitle, TextView baseErrorContent,
      TextView baseErrorPositive, TextView baseErrorNegative) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseErrorMainContainer = baseErrorMainContainer;
    this.baseErrorTitle = baseErrorTitle;
    this.baseErrorContent = baseErrorContent;
    this.baseErrorPositive = baseErrorPositive;
    this.baseErrorNegative = baseErrorNegative;
  }

  public abstract void setErrorModel(@Nullable ErrorViewModel errorModel);

  @Nullable
  public ErrorViewModel getErrorModel() {
    return mErrorModel;
  }

  public abstract void setErrorFragment(@Nullable ErrorFragment errorFragment);

  @Nullable
  public ErrorFragment getErrorFragment() {
    return mErrorFragment;
  }

  /**
   * Casts the result to this type, so the view must come from R.layout.uibase_fragment_error.
   */
  public static UibaseFragmentErrorBinding bind(@NonNull View view) {
    return (UibaseFragmentErrorBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.uibase_fragment_error);
  }
}
