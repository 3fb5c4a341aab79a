/*
 * Binds a layout whose root is a ConstraintLayout to typed references for sixteen descendant views
 * of several widget types, each found by ID. inflate creates the tree from the layout resource and
 * passes it to bind, which also accepts a tree inflated elsewhere. bind resolves the IDs in a
 * fixed order and either builds the binding with all sixteen fields set or throws for the first ID
 * it cannot find.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuiee.R;

public final class BjyEeFragmentToolsBinding implements ViewBinding {
  /**
   * Private; getRoot hands it out typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btStartClass;

  @NonNull
  public final ImageView fullScreenIv;

  @NonNull
  public final ImageView ivHandsUpImg;

  @NonNull
  public final ConstraintLayout leftContainer;

  @NonNull
  public final AppCompatImageView menuExpandIv;

  @NonNull
  public final AppCompatImageView menuQaIv;

  @NonNull
  public final AppCompatImageView menuToolboxIv;

  @NonNull
  public final TextView qaTip;

  /**
   * Resolved with R.id.right_container, an ID name the PPT binding also uses; each bind searches
   * only under its own root, so the two fields hold different views when the layouts are inflated
   * separately.
   */
  @NonNull
  public final ConstraintLayout rightContainer;

  @NonNull
  public final RelativeLayout rlSpeakWrapper;

  @NonNull
  public final TextView toolboxTip;

  /**
   * CheckedTextView keeps a checked state, so tvAudio, tvSpeakApply and tvVideo can be toggled
   * through setChecked; the binding itself never sets that state.
   */
  @NonNull
  public final CheckedTextView tvAudio;

  /**
   * Despite the tv prefix this is a ProgressCircleView, not a TextView, and bind requires that
   * class under the tvCountDown ID.
   */
  @NonNull
  public final ProgressCircleView tvCountDown;

  @NonNull
  public final TextView tvHandsUpCount;

  @NonNull
  public final CheckedTextView tvSpeakApply;

  @NonNull
  public final CheckedTextView tvVideo;

  /**
   * Stores references already checked by bind; being private, it leaves bind as the only way to
   * build an instance.
   */
  private BjyEeFragmentToolsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btStartClass, @NonNull ImageView fullScreenIv, @NonNull ImageView ivHandsUpImg,
      @NonNull ConstraintLayout leftContainer, @NonNull AppCompatImageView menuExpandIv,
      @NonNull AppCompatImageView menuQaIv, @NonNull AppCompatImageView menuToolboxIv,
      @NonNull TextView qaTip, @NonNull ConstraintLayout rightContainer,
      @NonNull RelativeLayout rlSpeakWrapper, @NonNull TextView toolboxTip,
      @NonNull CheckedTextView tvAudio, @NonNull ProgressCircleView tvCountDown,
      @NonNull TextView tvHandsUpCount, @NonNull CheckedTextView tvSpeakApply,
      @NonNull CheckedTextView tvVideo) {
    this.rootView = rootView;
    this.btStartClass = btStartClass;
    this.fullScreenIv = fullScreenIv;
    this.ivHandsUpImg = ivHandsUpImg;
    this.leftContainer = leftContainer;
    this.menuExpandIv = menuExpandIv;
    this.menuQaIv = menuQaIv;
    this.menuToolboxIv = menuToolboxIv;
    this.qaTip = qaTip;
    this.rightContainer = rightContainer;
    this.rlSpeakWrapper = rlSpeakWrapper;
    this.toolboxTip = toolboxTip;
    this.tvAudio = tvAudio;
    this.tvCountDown = tvCountDown;
    this.tvHandsUpCount = tvHandsUpCount;
    this.tvSpeakApply = tvSpeakApply;
    this.tvVideo = tvVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyEeFragmentToolsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: layout params declared on the root element are dropped and the view is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyEeFragmentToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here and attaching happens below by hand, so
    // attachToParent true needs a non-null parent; if bind then throws, the view stays added to
    // parent.
    View root = inflater.inflate(R.layout.bjy_ee_fragment_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyEeFragmentToolsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // A break keeps id at the ID that was not found; falling through to the return means all
    // sixteen lookups succeeded.
    missingId: {
      id = R.id.bt_start_class;
      // The generic lookup's result is cast to Button at this assignment, so a view of another
      // class under this ID throws ClassCastException instead of the missing-view exception.
      Button btStartClass = ViewBindings.findChildViewById(rootView, id);
      if (btStartClass == null) {
        break missingId;
      }

      id = R.id.full_screen_iv;
      ImageView fullScreenIv = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenIv == null) {
        break missingId;
      }

      id = R.id.ivHandsUpImg;
      ImageView ivHandsUpImg = ViewBindings.findChildViewById(rootView, id);
      if (ivHandsUpImg == null) {
        break missingId;
      }

      id = R.id.left_container;
      ConstraintLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.menu_expand_iv;
      AppCompatImageView menuExpandIv = ViewBindings.findChildViewById(rootView, id);
      if (menuExpandIv == null) {
        break missingId;
      }

      id = R.id.menu_qa_iv;
      AppCompatImageView menuQaIv = ViewBindings.findChildViewById(rootView, id);
      if (menuQaIv == null) {
        break missingId;
      }

      id = R.id.menu_toolbox_iv;
      AppCompatImageView menuToolboxIv = ViewBindings.findChildViewById(rootView, id);
      if (menuToolboxIv == null) {
        break missingId;
      }

      id = R.id.qaTip;
      TextView qaTip = ViewBindings.findChildViewById(rootView, id);
      if (qaTip == null) {
        break missingId;
      }

      id = R.id.right_container;
      ConstraintLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.rlSpeakWrapper;
      RelativeLayout rlSpeakWrapper = ViewBindings.findChildViewById(rootView, id);
      if (rlSpeakWrapper == null) {
        break missingId;
      }

      id = R.id.toolboxTip;
      TextView toolboxTip = ViewBindings.findChildViewById(rootView, id);
      if (toolboxTip == null) {
        break missingId;
      }

      id = R.id.tvAudio;
      CheckedTextView tvAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvAudio == null) {
        break missingId;
      }

      id = R.id.tvCountDown;
      ProgressCircleView tvCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tvHandsUpCount;
      TextView tvHandsUpCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHandsUpCount == null) {
        break missingId;
      }

      id = R.id.tvSpeakApply;
      CheckedTextView tvSpeakApply = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeakApply == null) {
        break missingId;
      }

      id = R.id.tvVideo;
      CheckedTextView tvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvVideo == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameter order; tvAudio, tvSpeakApply and tvVideo
      // share CheckedTextView, and qaTip, toolboxTip and tvHandsUpCount share TextView, so
      // swapping any of them compiles but crosses fields. The root cast assumes a ConstraintLayout
      // root.
      return new BjyEeFragmentToolsBinding((ConstraintLayout) rootView, btStartClass, fullScreenIv,
          ivHandsUpImg, leftContainer, menuExpandIv, menuQaIv, menuToolboxIv, qaTip,
          rightContainer, rlSpeakWrapper, toolboxTip, tvAudio, tvCountDown, tvHandsUpCount,
          tvSpeakApply, tvVideo);
    }
    // getResourceName gives the full package:type/entry name of the failed ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
