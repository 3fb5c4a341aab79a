/*
 * View binding for one permission list row. inflate loads the row layout, and bind finds its icon
 * and text views, failing with a NullPointerException that names any missing id; this follows the
 * same inflate-then-bind flow as DefaultDialogBinding.
 */
package com.dortemex.android.lib.permission.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortemex.android.lib.permission.R;

public final class PermissionItemBinding {
  /**
   * 权限图标
   */
  @NonNull
  public final ImageView permissionIcon;

  /**
   * 权限描述文本
   */
  @NonNull
  public final TextView permissionText;

  /**
   * Returned by both getRoot and getRootLayout.
   */
  private final LinearLayout rootView;

  private PermissionItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView permissionIcon,
      @NonNull TextView permissionText) {
    this.rootView = rootView;
    this.permissionIcon = permissionIcon;
    this.permissionText = permissionText;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static PermissionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached and added to the parent manually, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.permissionx_permission_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionItemBinding bind(@NonNull View rootView) {
    // 任一子 View 缺失时跳出，并报告缺失的 id
    int id;
    // id tracks the current lookup, so the thrown message names the first missing view.
    missingId: {
      id = R.id.permissionIcon;
      ImageView permissionIcon = (ImageView) rootView.findViewById(id);
      if (permissionIcon == null) {
        break missingId;
      }

      id = R.id.permissionText;
      TextView permissionText = (TextView) rootView.findViewById(id);
      if (permissionText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new PermissionItemBinding((LinearLayout) rootView, permissionIcon, permissionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
