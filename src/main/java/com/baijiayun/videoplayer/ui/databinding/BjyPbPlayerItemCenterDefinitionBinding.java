/*
 * Binds an item layout with a RelativeLayout root containing a check image, a text view, an inner
 * RelativeLayout and a plain View, and exposes all four as non-null fields. Each call to inflate
 * creates a fresh view tree and then calls bind, so every inflated item gets its own binding. bind
 * resolves the four ids in order and throws a NullPointerException naming the first one it cannot
 * find.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbPlayerItemCenterDefinitionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView definitionCheckIv;

  @NonNull
  public final TextView tvBjplayerItemCenterDefinition;

  @NonNull
  public final RelativeLayout tvBjplayerMainContainer;

  /**
   * Typed as plain View, so any widget class at that id satisfies the lookup without a
   * ClassCastException.
   */
  @NonNull
  public final View vBjplayerItemDivider;

  /**
   * Called only by bind, after all four lookups returned non-null views.
   */
  private BjyPbPlayerItemCenterDefinitionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView definitionCheckIv, @NonNull TextView tvBjplayerItemCenterDefinition,
      @NonNull RelativeLayout tvBjplayerMainContainer, @NonNull View vBjplayerItemDivider) {
    this.rootView = rootView;
    this.definitionCheckIv = definitionCheckIv;
    this.tvBjplayerItemCenterDefinition = tvBjplayerItemCenterDefinition;
    this.tvBjplayerMainContainer = tvBjplayerMainContainer;
    this.vBjplayerItemDivider = vBjplayerItemDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbPlayerItemCenterDefinitionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root receives no layout parameters, so its declared size applies only
    // once a caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbPlayerItemCenterDefinitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters for the root; attaching is left to the
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_pb_player_item_center_definition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbPlayerItemCenterDefinitionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if the text view and the divider are both absent, the check image passes, id
    // becomes R.id.tv_bjplayer_item_center_definition, the null check breaks, and the divider is
    // never looked up.
    missingId: {
      id = R.id.definition_check_iv;
      ImageView definitionCheckIv = rootView.findViewById(id);
      if (definitionCheckIv == null) {
        break missingId;
      }

      id = R.id.tv_bjplayer_item_center_definition;
      TextView tvBjplayerItemCenterDefinition = rootView.findViewById(id);
      if (tvBjplayerItemCenterDefinition == null) {
        break missingId;
      }

      id = R.id.tv_bjplayer_main_container;
      RelativeLayout tvBjplayerMainContainer = rootView.findViewById(id);
      if (tvBjplayerMainContainer == null) {
        break missingId;
      }

      id = R.id.v_bjplayer_item_divider;
      View vBjplayerItemDivider = rootView.findViewById(id);
      if (vBjplayerItemDivider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new BjyPbPlayerItemCenterDefinitionBinding((RelativeLayout) rootView,
          definitionCheckIv, tvBjplayerItemCenterDefinition, tvBjplayerMainContainer,
          vBjplayerItemDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
