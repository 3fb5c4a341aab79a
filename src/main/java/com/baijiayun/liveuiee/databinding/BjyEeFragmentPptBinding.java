/*
 * Binds a layout whose root is a ConstraintLayout to typed references for twenty-seven views:
 * twenty-six descendants found by ID, plus the root itself exposed a second time as
 * pptFragmentContainer. inflate builds the view tree from the layout resource and hands it to
 * bind, and bind can also take a tree inflated elsewhere. bind resolves the IDs in a fixed order
 * and either passes every reference to the private constructor or throws on the first ID it cannot
 * find, so a binding never holds a null view.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.toolbar.DragConstraintLayout;
import com.baijiayun.liveuiee.R;

public final class BjyEeFragmentPptBinding implements ViewBinding {
  /**
   * Private; getRoot returns it. It is the same object as the public pptFragmentContainer field,
   * since bind passes the root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ciClearAll;

  @NonNull
  public final CheckImageView ciGraph;

  @NonNull
  public final RelativeLayout ciGraphContainer;

  /**
   * Declared as plain View, so bind accepts a view of any class under this ID and callers get only
   * View methods without a cast; the same holds for ciMarkPreview, ciPenPreview and ciWordPreview.
   */
  @NonNull
  public final View ciGraphPreview;

  @NonNull
  public final CheckImageView ciLaser;

  @NonNull
  public final CheckImageView ciMark;

  @NonNull
  public final RelativeLayout ciMarkContainer;

  @NonNull
  public final View ciMarkPreview;

  @NonNull
  public final CheckImageView ciPen;

  @NonNull
  public final CheckImageView ciPenClear;

  @NonNull
  public final RelativeLayout ciPenContainer;

  @NonNull
  public final View ciPenPreview;

  @NonNull
  public final CheckImageView ciSelect;

  @NonNull
  public final CheckImageView ciWord;

  @NonNull
  public final RelativeLayout ciWordContainer;

  @NonNull
  public final View ciWordPreview;

  @NonNull
  public final CheckImageView ivPPTAuth;

  @NonNull
  public final FrameLayout laserContainer;

  @NonNull
  public final DragConstraintLayout llPenMenu;

  @NonNull
  public final ConstraintLayout menuContainer;

  @NonNull
  public final FrameLayout pptContainer;

  /**
   * Holds the root view itself rather than a descendant; see the cast in bind.
   */
  @NonNull
  public final ConstraintLayout pptFragmentContainer;

  @NonNull
  public final ConstraintLayout rightContainer;

  @NonNull
  public final FrameLayout textEditContainer;

  @NonNull
  public final RelativeLayout writingboardBleContainer;

  @NonNull
  public final ImageView writingboardBleIcon;

  @NonNull
  public final ProgressCircleView writingboardBleProgress;

  /**
   * Only stores references that bind has already checked; it does no lookups, and being private it
   * leaves bind as the only way to obtain an instance.
   */
  private BjyEeFragmentPptBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ciClearAll, @NonNull CheckImageView ciGraph,
      @NonNull RelativeLayout ciGraphContainer, @NonNull View ciGraphPreview,
      @NonNull CheckImageView ciLaser, @NonNull CheckImageView ciMark,
      @NonNull RelativeLayout ciMarkContainer, @NonNull View ciMarkPreview,
      @NonNull CheckImageView ciPen, @NonNull CheckImageView ciPenClear,
      @NonNull RelativeLayout ciPenContainer, @NonNull View ciPenPreview,
      @NonNull CheckImageView ciSelect, @NonNull CheckImageView ciWord,
      @NonNull RelativeLayout ciWordContainer, @NonNull View ciWordPreview,
      @NonNull CheckImageView ivPPTAuth, @NonNull FrameLayout laserContainer,
      @NonNull DragConstraintLayout llPenMenu, @NonNull ConstraintLayout menuContainer,
      @NonNull FrameLayout pptContainer, @NonNull ConstraintLayout pptFragmentContainer,
      @NonNull ConstraintLayout rightContainer, @NonNull FrameLayout textEditContainer,
      @NonNull RelativeLayout writingboardBleContainer, @NonNull ImageView writingboardBleIcon,
      @NonNull ProgressCircleView writingboardBleProgress) {
    this.rootView = rootView;
    this.ciClearAll = ciClearAll;
    this.ciGraph = ciGraph;
    this.ciGraphContainer = ciGraphContainer;
    this.ciGraphPreview = ciGraphPreview;
    this.ciLaser = ciLaser;
    this.ciMark = ciMark;
    this.ciMarkContainer = ciMarkContainer;
    this.ciMarkPreview = ciMarkPreview;
    this.ciPen = ciPen;
    this.ciPenClear = ciPenClear;
    this.ciPenContainer = ciPenContainer;
    this.ciPenPreview = ciPenPreview;
    this.ciSelect = ciSelect;
    this.ciWord = ciWord;
    this.ciWordContainer = ciWordContainer;
    this.ciWordPreview = ciWordPreview;
    this.ivPPTAuth = ivPPTAuth;
    this.laserContainer = laserContainer;
    this.llPenMenu = llPenMenu;
    this.menuContainer = menuContainer;
    this.pptContainer = pptContainer;
    this.pptFragmentContainer = pptFragmentContainer;
    this.rightContainer = rightContainer;
    this.textEditContainer = textEditContainer;
    this.writingboardBleContainer = writingboardBleContainer;
    this.writingboardBleIcon = writingboardBleIcon;
    this.writingboardBleProgress = writingboardBleProgress;
  }

  /**
   * Returns the root as ConstraintLayout, narrowing the View type that ViewBinding declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyEeFragmentPptBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params declared on the layout's root element are dropped
    // and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyEeFragmentPptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout params without adding the
    // view; the addView below then attaches it, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_ee_fragment_ppt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws for a missing ID, a view attached just above stays in parent.
    return bind(root);
  }

  @NonNull
  public static BjyEeFragmentPptBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding that child's ID;
    // reaching the return at the end of the block means all twenty-six lookups succeeded.
    missingId: {
      id = R.id.ciClearAll;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment; if the view under this ID has another class, bind throws ClassCastException
      // rather than reporting a missing view.
      AppCompatImageView ciClearAll = ViewBindings.findChildViewById(rootView, id);
      if (ciClearAll == null) {
        break missingId;
      }

      id = R.id.ciGraph;
      CheckImageView ciGraph = ViewBindings.findChildViewById(rootView, id);
      if (ciGraph == null) {
        break missingId;
      }

      id = R.id.ciGraphContainer;
      RelativeLayout ciGraphContainer = ViewBindings.findChildViewById(rootView, id);
      if (ciGraphContainer == null) {
        break missingId;
      }

      id = R.id.ciGraphPreview;
      View ciGraphPreview = ViewBindings.findChildViewById(rootView, id);
      if (ciGraphPreview == null) {
        break missingId;
      }

      id = R.id.ciLaser;
      CheckImageView ciLaser = ViewBindings.findChildViewById(rootView, id);
      if (ciLaser == null) {
        break missingId;
      }

      id = R.id.ciMark;
      CheckImageView ciMark = ViewBindings.findChildViewById(rootView, id);
      if (ciMark == null) {
        break missingId;
      }

      id = R.id.ciMarkContainer;
      RelativeLayout ciMarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (ciMarkContainer == null) {
        break missingId;
      }

      id = R.id.ciMarkPreview;
      View ciMarkPreview = ViewBindings.findChildViewById(rootView, id);
      if (ciMarkPreview == null) {
        break missingId;
      }

      id = R.id.ciPen;
      CheckImageView ciPen = ViewBindings.findChildViewById(rootView, id);
      if (ciPen == null) {
        break missingId;
      }

      id = R.id.ciPenClear;
      CheckImageView ciPenClear = ViewBindings.findChildViewById(rootView, id);
      if (ciPenClear == null) {
        break missingId;
      }

      id = R.id.ciPenContainer;
      RelativeLayout ciPenContainer = ViewBindings.findChildViewById(rootView, id);
      if (ciPenContainer == null) {
        break missingId;
      }

      id = R.id.ciPenPreview;
      View ciPenPreview = ViewBindings.findChildViewById(rootView, id);
      if (ciPenPreview == null) {
        break missingId;
      }

      id = R.id.ciSelect;
      CheckImageView ciSelect = ViewBindings.findChildViewById(rootView, id);
      if (ciSelect == null) {
        break missingId;
      }

      id = R.id.ciWord;
      CheckImageView ciWord = ViewBindings.findChildViewById(rootView, id);
      if (ciWord == null) {
        break missingId;
      }

      id = R.id.ciWordContainer;
      RelativeLayout ciWordContainer = ViewBindings.findChildViewById(rootView, id);
      if (ciWordContainer == null) {
        break missingId;
      }

      id = R.id.ciWordPreview;
      View ciWordPreview = ViewBindings.findChildViewById(rootView, id);
      if (ciWordPreview == null) {
        break missingId;
      }

      id = R.id.ivPPTAuth;
      CheckImageView ivPPTAuth = ViewBindings.findChildViewById(rootView, id);
      if (ivPPTAuth == null) {
        break missingId;
      }

      id = R.id.laserContainer;
      FrameLayout laserContainer = ViewBindings.findChildViewById(rootView, id);
      if (laserContainer == null) {
        break missingId;
      }

      id = R.id.llPenMenu;
      DragConstraintLayout llPenMenu = ViewBindings.findChildViewById(rootView, id);
      if (llPenMenu == null) {
        break missingId;
      }

      id = R.id.menuContainer;
      ConstraintLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.ppt_container;
      FrameLayout pptContainer = ViewBindings.findChildViewById(rootView, id);
      if (pptContainer == null) {
        break missingId;
      }

      // No lookup: this field is simply the root cast to ConstraintLayout, so it can never be
      // missing, and a root of another type throws ClassCastException here before the remaining
      // lookups run.
      ConstraintLayout pptFragmentContainer = (ConstraintLayout) rootView;

      id = R.id.right_container;
      ConstraintLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.textEditContainer;
      FrameLayout textEditContainer = ViewBindings.findChildViewById(rootView, id);
      if (textEditContainer == null) {
        break missingId;
      }

      id = R.id.writingboard_ble_container;
      RelativeLayout writingboardBleContainer = ViewBindings.findChildViewById(rootView, id);
      if (writingboardBleContainer == null) {
        break missingId;
      }

      id = R.id.writingboard_ble_icon;
      ImageView writingboardBleIcon = ViewBindings.findChildViewById(rootView, id);
      if (writingboardBleIcon == null) {
        break missingId;
      }

      id = R.id.writingboard_ble_progress;
      ProgressCircleView writingboardBleProgress = ViewBindings.findChildViewById(rootView, id);
      if (writingboardBleProgress == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; many neighbours share a type,
      // such as ciGraph and ciLaser as CheckImageView, so swapping two would still compile and
      // cross the fields. pptFragmentContainer and the first argument are the same object.
      return new BjyEeFragmentPptBinding((ConstraintLayout) rootView, ciClearAll, ciGraph,
          ciGraphContainer, ciGraphPreview, ciLaser, ciMark, ciMarkContainer, ciMarkPreview, ciPen,
          ciPenClear, ciPenContainer, ciPenPreview, ciSelect, ciWord, ciWordContainer,
          ciWordPreview, ivPPTAuth, laserContainer, llPenMenu, menuContainer, pptContainer,
          pptFragmentContainer, rightContainer, textEditContainer, writingboardBleContainer,
          writingboardBleIcon, writingboardBleProgress);
    }
    // getResourceName gives the full package:type/entry name of the ID that failed, ending for
    // example in id/writingboard_ble_icon, and the exception message carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
