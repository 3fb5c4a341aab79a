/*
 * Holds the views of the subtitle menu layout: a RecyclerView list and a Switch under a
 * FrameLayout root. inflate builds the layout and hands it to bind, which looks up the list first
 * and the switch second, returning the binding only when both exist. No listeners or values are
 * set here, so the switch and list come back in whatever state the layout defines.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbLayoutSubtitleMenuComponentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView subtitleListView;

  @NonNull
  public final Switch subtitleSwitch;

  /**
   * Called only by bind, after both lookups returned non-null views.
   */
  private BjyPbLayoutSubtitleMenuComponentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView subtitleListView, @NonNull Switch subtitleSwitch) {
    this.rootView = rootView;
    this.subtitleListView = subtitleListView;
    this.subtitleSwitch = subtitleSwitch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbLayoutSubtitleMenuComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbLayoutSubtitleMenuComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout parameters only; the explicit addView below attaches the root and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.bjy_pb_layout_subtitle_menu_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbLayoutSubtitleMenuComponentBinding bind(@NonNull View rootView) {
    int id;
    // Exits by break with id set to whichever of the two lookups came back null first; the list is
    // checked before the switch.
    missingId: {
      id = R.id.subtitle_list_view;
      RecyclerView subtitleListView = rootView.findViewById(id);
      if (subtitleListView == null) {
        break missingId;
      }

      id = R.id.subtitle_switch;
      // Resolved as android.widget.Switch, so the view at this id must be that class or a
      // subclass, or the assignment throws ClassCastException.
      Switch subtitleSwitch = rootView.findViewById(id);
      if (subtitleSwitch == null) {
        break missingId;
      }

      return new BjyPbLayoutSubtitleMenuComponentBinding((FrameLayout) rootView, subtitleListView,
          subtitleSwitch);
    }
    // getResourceName yields the full package:type/entry name, so the message points straight at
    // the layout entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
