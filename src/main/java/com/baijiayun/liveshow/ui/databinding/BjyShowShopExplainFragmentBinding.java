/*
 * Binds the shop explain layout to typed view references. Either inflate loads the layout and
 * passes its root to bind, or bind is called on a tree that was inflated elsewhere. bind looks up
 * ten required child views by id and passes them, with the root cast to ConstraintLayout, to the
 * private constructor. The object only holds references and changes no view. bind throws when any
 * child is absent, so an instance never carries a null field.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveuibase.widgets.RadiusImageView;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;

/**
 * Every field is final and set once in the constructor, and all of them point into the single tree
 * whose root is rootView.
 */
public final class BjyShowShopExplainFragmentBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot so callers reach it the same way as for
   * any ViewBinding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout shopExplainCloseContainer;

  @NonNull
  public final AppCompatImageView shopExplainCloseSmall;

  @NonNull
  public final AppCompatImageView shopExplainExit;

  @NonNull
  public final ConstraintLayout shopExplainProductContainer;

  @NonNull
  public final ControllerWebView shopExplainProductDetailWebview;

  @NonNull
  public final RadiusImageView shopExplainProductIcon;

  @NonNull
  public final TextView shopExplainProductName;

  @NonNull
  public final TextView shopExplainProductPrice;

  @NonNull
  public final TextView shopExplainProductRealPrice;

  @NonNull
  public final TextView shopExplainTime;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument
   * in the fixed lookup order.
   */
  private BjyShowShopExplainFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout shopExplainCloseContainer,
      @NonNull AppCompatImageView shopExplainCloseSmall,
      @NonNull AppCompatImageView shopExplainExit,
      @NonNull ConstraintLayout shopExplainProductContainer,
      @NonNull ControllerWebView shopExplainProductDetailWebview,
      @NonNull RadiusImageView shopExplainProductIcon, @NonNull TextView shopExplainProductName,
      @NonNull TextView shopExplainProductPrice, @NonNull TextView shopExplainProductRealPrice,
      @NonNull TextView shopExplainTime) {
    this.rootView = rootView;
    this.shopExplainCloseContainer = shopExplainCloseContainer;
    this.shopExplainCloseSmall = shopExplainCloseSmall;
    this.shopExplainExit = shopExplainExit;
    this.shopExplainProductContainer = shopExplainProductContainer;
    this.shopExplainProductDetailWebview = shopExplainProductDetailWebview;
    this.shopExplainProductIcon = shopExplainProductIcon;
    this.shopExplainProductName = shopExplainProductName;
    this.shopExplainProductPrice = shopExplainProductPrice;
    this.shopExplainProductRealPrice = shopExplainProductRealPrice;
    this.shopExplainTime = shopExplainTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root receives no layout parameters from a container and stays
   * detached until the caller adds it somewhere.
   */
  @NonNull
  public static BjyShowShopExplainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowShopExplainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed to the inflater so that it returns the layout's own root rather than
    // the parent. A non-null parent still supplies layout parameters, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.bjy_show_shop_explain_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowShopExplainFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step assigns id before the lookup, so after a break id holds the view that was not
    // found. For example, if both shop_explain_exit and shop_explain_time are absent, the
    // exception names exit because it is checked third. The return is reached only when all ten
    // were found.
    missingId: {
      id = R.id.shop_explain_close_container;
      ConstraintLayout shopExplainCloseContainer = rootView.findViewById(id);
      if (shopExplainCloseContainer == null) {
        break missingId;
      }

      id = R.id.shop_explain_close_small;
      AppCompatImageView shopExplainCloseSmall = rootView.findViewById(id);
      if (shopExplainCloseSmall == null) {
        break missingId;
      }

      id = R.id.shop_explain_exit;
      AppCompatImageView shopExplainExit = rootView.findViewById(id);
      if (shopExplainExit == null) {
        break missingId;
      }

      id = R.id.shop_explain_product_container;
      ConstraintLayout shopExplainProductContainer = rootView.findViewById(id);
      if (shopExplainProductContainer == null) {
        break missingId;
      }

      id = R.id.shop_explain_product_detail_webview;
      ControllerWebView shopExplainProductDetailWebview = rootView.findViewById(id);
      if (shopExplainProductDetailWebview == null) {
        break missingId;
      }

      id = R.id.shop_explain_product_icon;
      RadiusImageView shopExplainProductIcon = rootView.findViewById(id);
      if (shopExplainProductIcon == null) {
        break missingId;
      }

      id = R.id.shop_explain_product_name;
      TextView shopExplainProductName = rootView.findViewById(id);
      if (shopExplainProductName == null) {
        break missingId;
      }

      id = R.id.shop_explain_product_price;
      TextView shopExplainProductPrice = rootView.findViewById(id);
      if (shopExplainProductPrice == null) {
        break missingId;
      }

      id = R.id.shop_explain_product_real_price;
      TextView shopExplainProductRealPrice = rootView.findViewById(id);
      if (shopExplainProductRealPrice == null) {
        break missingId;
      }

      id = R.id.shop_explain_time;
      TextView shopExplainTime = rootView.findViewById(id);
      if (shopExplainTime == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a ConstraintLayout fails with
      // ClassCastException after all lookups succeed. Both container fields come from id lookups,
      // not from the root reference.
      return new BjyShowShopExplainFragmentBinding((ConstraintLayout) rootView,
          shopExplainCloseContainer, shopExplainCloseSmall, shopExplainExit,
          shopExplainProductContainer, shopExplainProductDetailWebview, shopExplainProductIcon,
          shopExplainProductName, shopExplainProductPrice, shopExplainProductRealPrice,
          shopExplainTime);
    }
    // The numeric id is turned into its resource name, so the exception message identifies the
    // missing view by name rather than by a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
