/*
 * Gives typed access to the drawing toolbar around a PPTView: a menu container, a draggable pen
 * menu, containers for laser shapes and text editing, one AppCompatImageView for clearing and
 * seven CheckImageView tool buttons. inflate inflates bjy_show_fragment_ppt without attaching, so
 * the parent only supplies layout params, and adds the root afterwards when attachToParent is set.
 * bind resolves the thirteen children in a fixed order and builds the binding only when all of
 * them exist. Otherwise it throws NullPointerException naming the first missing id. No listener or
 * state lives here, so callers wire behaviour onto the exposed fields.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.toolbar.DragConstraintLayout;

public final class BjyShowFragmentPptBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot; it is the ConstraintLayout that bind was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bjyShowMenuContainer;

  @NonNull
  public final PPTView bjyShowPptView;

  /**
   * The only tool view typed as a plain AppCompatImageView rather than CheckImageView.
   */
  @NonNull
  public final AppCompatImageView ciClearAll;

  @NonNull
  public final CheckImageView ciGraph;

  @NonNull
  public final CheckImageView ciLaser;

  @NonNull
  public final CheckImageView ciMark;

  @NonNull
  public final CheckImageView ciPen;

  @NonNull
  public final CheckImageView ciPenClear;

  @NonNull
  public final CheckImageView ciSelect;

  @NonNull
  public final CheckImageView ciWord;

  @NonNull
  public final FrameLayout laserShapeContainer;

  /**
   * Declared as DragConstraintLayout, the only child of that type, so callers get its own API
   * without a cast.
   */
  @NonNull
  public final DragConstraintLayout llPenMenu;

  @NonNull
  public final FrameLayout textEditContainer;

  private BjyShowFragmentPptBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout bjyShowMenuContainer, @NonNull PPTView bjyShowPptView, @NonNull AppCompatImageView ciClearAll, @NonNull CheckImageView ciGraph, @NonNull CheckImageView ciLaser, @NonNull CheckImageView ciMark, @NonNull CheckImageView ciPen, @NonNull CheckImageView ciPenClear, @NonNull CheckImageView ciSelect, @NonNull CheckImageView ciWord, @NonNull FrameLayout laserShapeContainer, @NonNull DragConstraintLayout llPenMenu, @NonNull FrameLayout textEditContainer) {
    this.rootView = rootView;
    this.bjyShowMenuContainer = bjyShowMenuContainer;
    this.bjyShowPptView = bjyShowPptView;
    this.ciClearAll = ciClearAll;
    this.ciGraph = ciGraph;
    this.ciLaser = ciLaser;
    this.ciMark = ciMark;
    this.ciPen = ciPen;
    this.ciPenClear = ciPenClear;
    this.ciSelect = ciSelect;
    this.ciWord = ciWord;
    this.laserShapeContainer = laserShapeContainer;
    this.llPenMenu = llPenMenu;
    this.textEditContainer = textEditContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowFragmentPptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflation takes the parent's layout params but leaves the adding
    // to the next line. parent is dereferenced only when attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_show_fragment_ppt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowFragmentPptBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so on a break it holds the id of the first missing child.
    int id;
    // A labeled block: each failed lookup breaks out past the return to the error path, which
    // avoids nested ifs.
    missingId: {
      id = R.id.bjy_show_menu_container;
      // findChildViewById searches the root's descendants for the id and yields null when none
      // matches.
      ConstraintLayout bjyShowMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (bjyShowMenuContainer == null) {
        break missingId;
      }

      id = R.id.bjy_show_ppt_view;
      PPTView bjyShowPptView = ViewBindings.findChildViewById(rootView, id);
      if (bjyShowPptView == null) {
        break missingId;
      }

      id = R.id.ci_clear_all;
      AppCompatImageView ciClearAll = ViewBindings.findChildViewById(rootView, id);
      if (ciClearAll == null) {
        break missingId;
      }

      id = R.id.ci_graph;
      CheckImageView ciGraph = ViewBindings.findChildViewById(rootView, id);
      if (ciGraph == null) {
        break missingId;
      }

      id = R.id.ci_laser;
      CheckImageView ciLaser = ViewBindings.findChildViewById(rootView, id);
      if (ciLaser == null) {
        break missingId;
      }

      id = R.id.ci_mark;
      CheckImageView ciMark = ViewBindings.findChildViewById(rootView, id);
      if (ciMark == null) {
        break missingId;
      }

      id = R.id.ci_pen;
      CheckImageView ciPen = ViewBindings.findChildViewById(rootView, id);
      if (ciPen == null) {
        break missingId;
      }

      id = R.id.ci_pen_clear;
      CheckImageView ciPenClear = ViewBindings.findChildViewById(rootView, id);
      if (ciPenClear == null) {
        break missingId;
      }

      id = R.id.ci_select;
      CheckImageView ciSelect = ViewBindings.findChildViewById(rootView, id);
      if (ciSelect == null) {
        break missingId;
      }

      id = R.id.ci_word;
      CheckImageView ciWord = ViewBindings.findChildViewById(rootView, id);
      if (ciWord == null) {
        break missingId;
      }

      id = R.id.laser_shape_container;
      FrameLayout laserShapeContainer = ViewBindings.findChildViewById(rootView, id);
      if (laserShapeContainer == null) {
        break missingId;
      }

      id = R.id.ll_pen_menu;
      DragConstraintLayout llPenMenu = ViewBindings.findChildViewById(rootView, id);
      if (llPenMenu == null) {
        break missingId;
      }

      id = R.id.text_edit_container;
      FrameLayout textEditContainer = ViewBindings.findChildViewById(rootView, id);
      if (textEditContainer == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The root cast throws ClassCastException
      // if the layout root is not a ConstraintLayout.
      return new BjyShowFragmentPptBinding((ConstraintLayout) rootView, bjyShowMenuContainer, bjyShowPptView, ciClearAll, ciGraph, ciLaser, ciMark, ciPen, ciPenClear, ciSelect, ciWord, laserShapeContainer, llPenMenu, textEditContainer);
    }
    // The resource name, in package:type/entry form, makes the message say which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
