/*
 * Binds a single-row layout, a LinearLayout root holding one text view exposed as
 * bjplayerTvPptName. inflate creates the row and passes it to bind, which requires that text view
 * to exist and otherwise throws with its resource name.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbPlayerItemPptRoomOutlineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bjplayerTvPptName;

  /**
   * Called only by bind, after the text view lookup returned non-null.
   */
  private BjyPbPlayerItemPptRoomOutlineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bjplayerTvPptName) {
    this.rootView = rootView;
    this.bjplayerTvPptName = bjplayerTvPptName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbPlayerItemPptRoomOutlineBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the row's root gets no layout parameters until a caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbPlayerItemPptRoomOutlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is done by the addView below and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.bjy_pb_player_item_ppt_room_outline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbPlayerItemPptRoomOutlineBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the block either returns or exits with id equal to
    // R.id.bjplayer_tv_ppt_name, the only id the error can name.
    missingId: {
      id = R.id.bjplayer_tv_ppt_name;
      TextView bjplayerTvPptName = rootView.findViewById(id);
      if (bjplayerTvPptName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new BjyPbPlayerItemPptRoomOutlineBinding((LinearLayout) rootView, bjplayerTvPptName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
