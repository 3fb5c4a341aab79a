/*
 * Binds the subtitle menu item layout, a LinearLayout root holding a check image and a text view,
 * either by inflating it or by wrapping an existing view through bind.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbItemSubtitleMenuBinding {
  private final LinearLayout rootView;

  public final ImageView subtitleCheckIv;

  public final TextView subtitleTextView;

  private BjyPbItemSubtitleMenuBinding(LinearLayout rootView, ImageView subtitleCheckIv,
      TextView subtitleTextView) {
    this.rootView = rootView;
    this.subtitleCheckIv = subtitleCheckIv;
    this.subtitleTextView = subtitleTextView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static BjyPbItemSubtitleMenuBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BjyPbItemSubtitleMenuBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the returned root is the item itself. Attaching happens by hand
    // only when asked, and then a null parent throws at addView.
    View root = inflater.inflate(R.layout.bjy_pb_item_subtitle_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BjyPbItemSubtitleMenuBinding bind(View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Lookup order decides which id is reported. If both views are absent, the error names
      // subtitle_check_iv, because the first break ends the search.
      id = R.id.subtitle_check_iv;
      ImageView subtitleCheckIv = rootView.findViewById(id);
      if (subtitleCheckIv == null) {
        break missingId;
      }

      id = R.id.subtitle_text_view;
      TextView subtitleTextView = rootView.findViewById(id);
      if (subtitleTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise it throws ClassCastException.
      return new BjyPbItemSubtitleMenuBinding((LinearLayout) rootView, subtitleCheckIv,
          subtitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
