/*
 * Binds layout bjy_language_select_menu, a LinearLayout root with an ImageView,
 * ic_language_is_selected, and a TextView, tv_language. inflate builds the tree and hands its root
 * to bind, which looks up the image first and the text second, then stores both with the root. If
 * either view is absent, bind throws a NullPointerException naming that id.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyLanguageSelectMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icLanguageIsSelected;

  @NonNull
  public final TextView tvLanguage;

  private BjyLanguageSelectMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView icLanguageIsSelected, @NonNull TextView tvLanguage) {
    this.rootView = rootView;
    this.icLanguageIsSelected = icLanguageIsSelected;
    this.tvLanguage = tvLanguage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyLanguageSelectMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the no-parent shortcut: the three-argument overload receives null and false, so its
    // attach branch does not run.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyLanguageSelectMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_language_select_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyLanguageSelectMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.ic_language_is_selected;
      ImageView icLanguageIsSelected = rootView.findViewById(id);
      if (icLanguageIsSelected == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = rootView.findViewById(id);
      if (tvLanguage == null) {
        break missingId;
      }

      // bind's lookups search the whole tree under rootView, so the two views may sit at any depth
      // in the layout.
      return new BjyLanguageSelectMenuBinding((LinearLayout) rootView, icLanguageIsSelected,
          tvLanguage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
