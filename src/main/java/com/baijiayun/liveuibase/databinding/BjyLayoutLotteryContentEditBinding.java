/*
 * Binds a lottery form layout with two text inputs for a phone number and a user name, the
 * containers around them, a warning label for each, a tip label and a winner-list label. inflate
 * produces the view and passes it to bind, which looks up eight ids in a fixed order: the two
 * inputs, the two containers, then the four labels. The first id not found halts the lookup and is
 * named in a NullPointerException. Otherwise bind returns a binding rooted at the
 * ConstraintLayout.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyLayoutLotteryContentEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etUserName;

  @NonNull
  public final RelativeLayout rlPhoneContainer;

  @NonNull
  public final RelativeLayout rlUserNameContainer;

  @NonNull
  public final TextView tvLotteryTip;

  @NonNull
  public final TextView tvPhoneWarn;

  @NonNull
  public final TextView tvUserNameWarn;

  @NonNull
  public final TextView tvWinList;

  private BjyLayoutLotteryContentEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etPhone, @NonNull EditText etUserName,
      @NonNull RelativeLayout rlPhoneContainer, @NonNull RelativeLayout rlUserNameContainer,
      @NonNull TextView tvLotteryTip, @NonNull TextView tvPhoneWarn,
      @NonNull TextView tvUserNameWarn, @NonNull TextView tvWinList) {
    this.rootView = rootView;
    this.etPhone = etPhone;
    this.etUserName = etUserName;
    this.rlPhoneContainer = rlPhoneContainer;
    this.rlUserNameContainer = rlUserNameContainer;
    this.tvLotteryTip = tvLotteryTip;
    this.tvPhoneWarn = tvPhoneWarn;
    this.tvUserNameWarn = tvUserNameWarn;
    this.tvWinList = tvWinList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyLayoutLotteryContentEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: there is no parent to supply layout params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyLayoutLotteryContentEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params, and the addView below does the attaching. A
    // true attachToParent with a null parent therefore fails.
    View root = inflater.inflate(R.layout.bjy_layout_lottery_content_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyLayoutLotteryContentEditBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      // The order matters only for error reporting: if both etPhone and tvWinList are absent, the
      // message names etPhone because it is checked first.
      id = R.id.etPhone;
      EditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etUserName;
      EditText etUserName = rootView.findViewById(id);
      if (etUserName == null) {
        break missingId;
      }

      id = R.id.rlPhoneContainer;
      RelativeLayout rlPhoneContainer = rootView.findViewById(id);
      if (rlPhoneContainer == null) {
        break missingId;
      }

      id = R.id.rlUserNameContainer;
      RelativeLayout rlUserNameContainer = rootView.findViewById(id);
      if (rlUserNameContainer == null) {
        break missingId;
      }

      id = R.id.tvLotteryTip;
      TextView tvLotteryTip = rootView.findViewById(id);
      if (tvLotteryTip == null) {
        break missingId;
      }

      id = R.id.tvPhoneWarn;
      TextView tvPhoneWarn = rootView.findViewById(id);
      if (tvPhoneWarn == null) {
        break missingId;
      }

      id = R.id.tvUserNameWarn;
      TextView tvUserNameWarn = rootView.findViewById(id);
      if (tvUserNameWarn == null) {
        break missingId;
      }

      id = R.id.tvWinList;
      TextView tvWinList = rootView.findViewById(id);
      if (tvWinList == null) {
        break missingId;
      }

      // All eight views are non-null at this point, but the cast of the root to ConstraintLayout
      // can still throw if the layout's top view is of another class.
      return new BjyLayoutLotteryContentEditBinding((ConstraintLayout) rootView, etPhone,
          etUserName, rlPhoneContainer, rlUserNameContainer, tvLotteryTip, tvPhoneWarn,
          tvUserNameWarn, tvWinList);
    }
    // getResourceName gives the full package:type/name form of the id that was set just before the
    // failed check, for example tvPhoneWarn when only that label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
