/*
 * View binding for the user-picker layout. bind looks up each required child by id and returns an
 * object holding direct references to them; inflate inflates the layout, then binds it. The root
 * must be a LinearLayout, since bind casts it. The lookup stops at the first absent child, and
 * that id's resource name goes into the NullPointerException that is thrown.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

/** Binding of bjy_base_fragment_choose_atuser: title bar, search box and the users to mention. */
public final class BjyBaseFragmentChooseAtuserBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final FrameLayout dialogCloseContainer;

  @NonNull
  public final TextView dialogTitleTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout titleContainer;

  @NonNull
  public final LinearLayout userSearchContainer;

  @NonNull
  public final EditText userSearchEt;

  private BjyBaseFragmentChooseAtuserBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeIv,
      @NonNull FrameLayout dialogCloseContainer, @NonNull TextView dialogTitleTv,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout titleContainer,
      @NonNull LinearLayout userSearchContainer, @NonNull EditText userSearchEt) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.dialogCloseContainer = dialogCloseContainer;
    this.dialogTitleTv = dialogTitleTv;
    this.recyclerView = recyclerView;
    this.titleContainer = titleContainer;
    this.userSearchContainer = userSearchContainer;
    this.userSearchEt = userSearchEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseFragmentChooseAtuserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand, so bind gets the layout's own root
    // rather than the parent; attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.bjy_base_fragment_choose_atuser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseFragmentChooseAtuserBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return to the error below, with id still holding the id that was
    // not found.
    missingId: {
      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.dialog_close_container;
      FrameLayout dialogCloseContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogCloseContainer == null) {
        break missingId;
      }

      id = R.id.dialog_title_tv;
      TextView dialogTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleTv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_container;
      RelativeLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.user_search_container;
      LinearLayout userSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (userSearchContainer == null) {
        break missingId;
      }

      id = R.id.user_search_et;
      EditText userSearchEt = ViewBindings.findChildViewById(rootView, id);
      if (userSearchEt == null) {
        break missingId;
      }

      // Reached only when all seven children were found.
      return new BjyBaseFragmentChooseAtuserBinding((LinearLayout) rootView, closeIv, dialogCloseContainer,
          dialogTitleTv, recyclerView, titleContainer, userSearchContainer, userSearchEt);
    }
    // getResourceName gives the full name, such as com.baijiayun.liveuibase:id/close_iv, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
