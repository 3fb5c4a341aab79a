/*
 * Holds direct references to the views of the room outline list item so callers avoid repeated
 * lookups. inflate builds R.layout.bjy_pb_player_item_room_outline_text and hands the root to
 * bind. bind finds each required child by ID and builds the holder, or throws instead of returning
 * a partial holder when a child is missing. The item container field is the root itself.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbPlayerItemRoomOutlineTextBinding {
  private final RelativeLayout rootView;

  public final ImageView bjplayerIvPptRoomOutlinePage;

  public final LinearLayout bjplayerPptPlaceHolder;

  public final RelativeLayout bjplayerPptRoomOutLineItemContainer;

  public final RelativeLayout bjplayerPptRoomOutLineTextContainer;

  public final TextView bjplayerTvPptRoomOutlineName;

  public final TextView bjplayerTvPptRoomOutlineTime;

  private BjyPbPlayerItemRoomOutlineTextBinding(RelativeLayout rootView,
      ImageView bjplayerIvPptRoomOutlinePage,
      LinearLayout bjplayerPptPlaceHolder,
      RelativeLayout bjplayerPptRoomOutLineItemContainer,
      RelativeLayout bjplayerPptRoomOutLineTextContainer,
      TextView bjplayerTvPptRoomOutlineName,
      TextView bjplayerTvPptRoomOutlineTime) {
    this.rootView = rootView;
    this.bjplayerIvPptRoomOutlinePage = bjplayerIvPptRoomOutlinePage;
    this.bjplayerPptPlaceHolder = bjplayerPptPlaceHolder;
    this.bjplayerPptRoomOutLineItemContainer = bjplayerPptRoomOutLineItemContainer;
    this.bjplayerPptRoomOutLineTextContainer = bjplayerPptRoomOutLineTextContainer;
    this.bjplayerTvPptRoomOutlineName = bjplayerTvPptRoomOutlineName;
    this.bjplayerTvPptRoomOutlineTime = bjplayerTvPptRoomOutlineTime;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static BjyPbPlayerItemRoomOutlineTextBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BjyPbPlayerItemRoomOutlineTextBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the inflater uses parent only for layout params, then
    // adds the view itself when asked; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.bjy_pb_player_item_room_outline_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BjyPbPlayerItemRoomOutlineTextBinding bind(View rootView) {
    int id;
    // Each lookup stores its ID in id before calling findViewById, so breaking out of this
    // labelled block leaves the ID of the first missing view for the error message below.
    missingId: {
      id = R.id.bjplayer_iv_ppt_room_outline_page;
      ImageView bjplayerIvPptRoomOutlinePage = (ImageView) rootView.findViewById(id);
      if (bjplayerIvPptRoomOutlinePage == null) {
        break missingId;
      }

      id = R.id.bjplayer_ppt_place_holder;
      LinearLayout bjplayerPptPlaceHolder = (LinearLayout) rootView.findViewById(id);
      if (bjplayerPptPlaceHolder == null) {
        break missingId;
      }

      // The item container is the root view itself, so it needs no lookup or null check; if the
      // layout's root is not a RelativeLayout this cast throws ClassCastException.
      RelativeLayout bjplayerPptRoomOutLineItemContainer = (RelativeLayout) rootView;

      id = R.id.bjplayer_ppt_room_out_line_text_container;
      RelativeLayout bjplayerPptRoomOutLineTextContainer = (RelativeLayout) rootView.findViewById(id);
      if (bjplayerPptRoomOutLineTextContainer == null) {
        break missingId;
      }

      id = R.id.bjplayer_tv_ppt_room_outline_name;
      TextView bjplayerTvPptRoomOutlineName = (TextView) rootView.findViewById(id);
      if (bjplayerTvPptRoomOutlineName == null) {
        break missingId;
      }

      id = R.id.bjplayer_tv_ppt_room_outline_time;
      TextView bjplayerTvPptRoomOutlineTime = (TextView) rootView.findViewById(id);
      if (bjplayerTvPptRoomOutlineTime == null) {
        break missingId;
      }

      return new BjyPbPlayerItemRoomOutlineTextBinding((RelativeLayout) rootView,
          bjplayerIvPptRoomOutlinePage, bjplayerPptPlaceHolder,
          bjplayerPptRoomOutLineItemContainer, bjplayerPptRoomOutLineTextContainer,
          bjplayerTvPptRoomOutlineName, bjplayerTvPptRoomOutlineTime);
    }
    // getResourceName turns the numeric ID into its full resource name, in the form
    // package:id/name, so the exception names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
