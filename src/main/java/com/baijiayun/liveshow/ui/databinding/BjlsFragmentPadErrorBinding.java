/*
 * Exposes the error layout's message text and its negative and positive buttons, and holds three
 * bindable values: the checkUnique flag, the ErrorFragmentModel that supplies the text, and the
 * ErrorPadFragment that handles clicks. The subclass implements the three setters and turns the
 * values into text and listeners. Only the model has a getter here.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.error.ErrorFragmentModel;
import com.baijiayun.liveshow.ui.error.ErrorPadFragment;

/** Binding of bjls_fragment_pad_error: the show's error message, retry and back buttons. */
public abstract class BjlsFragmentPadErrorBinding extends ViewDataBinding {
  @NonNull
  public final TextView liveBaseDialogMainDisplay;

  @NonNull
  public final TextView liveBaseDialogNegative;

  @NonNull
  public final TextView liveBaseDialogPositiveRed;

  /**
   * Boxed, so it may be null; the implementation treats null as false.
   */
  @Bindable
  protected Boolean mCheckUnique;

  @Bindable
  protected ErrorFragmentModel mErrorModel;

  @Bindable
  protected ErrorPadFragment mErrorFragment;

  protected BjlsFragmentPadErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView liveBaseDialogMainDisplay, TextView liveBaseDialogNegative, TextView liveBaseDialogPositiveRed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.liveBaseDialogMainDisplay = liveBaseDialogMainDisplay;
    this.liveBaseDialogNegative = liveBaseDialogNegative;
    this.liveBaseDialogPositiveRed = liveBaseDialogPositiveRed;
  }

  public abstract void setCheckUnique(@Nullable Boolean checkUnique);

  public abstract void setErrorModel(@Nullable ErrorFragmentModel errorModel);

  public abstract void setErrorFragment(@Nullable ErrorPadFragment errorFragment);

  @Nullable
  public ErrorFragmentModel getErrorModel() {
    return mErrorModel;
  }

  /**
   * Attaches to an already inflated view of bjls_fragment_pad_error with the default binding
   * component and casts the result.
   */
  public static BjlsFragmentPadErrorBinding bind(@NonNull View view) {
    return (BjlsFragmentPadErrorBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.bjls_fragment_pad_error);
  }
}
