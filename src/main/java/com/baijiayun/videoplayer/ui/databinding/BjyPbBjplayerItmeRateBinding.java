/*
 * Binds the bjy_pb_bjplayer_itme_rate layout: a RelativeLayout root with a TextView and an
 * ImageView exposed as final fields. bind resolves both by id, the text first, and throws a
 * NullPointerException naming the first id it cannot find. inflate simply creates the tree and
 * passes it to bind.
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

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbBjplayerItmeRateBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bjplayerLayoutRateBtn;

  @NonNull
  public final ImageView ratioCheckIv;

  private BjyPbBjplayerItmeRateBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bjplayerLayoutRateBtn, @NonNull ImageView ratioCheckIv) {
    this.rootView = rootView;
    this.bjplayerLayoutRateBtn = bjplayerLayoutRateBtn;
    this.ratioCheckIv = ratioCheckIv;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbBjplayerItmeRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbBjplayerItmeRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is non-null the inflater builds LayoutParams for it, but the view is added only
    // by the explicit addView. That addView fails with a NullPointerException if attachToParent is
    // true and parent is null.
    View root = inflater.inflate(R.layout.bjy_pb_bjplayer_itme_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbBjplayerItmeRateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bjplayer_layout_rate_btn;
      TextView bjplayerLayoutRateBtn = rootView.findViewById(id);
      if (bjplayerLayoutRateBtn == null) {
        break missingId;
      }

      // This point is reached only when the text view was found, so a failure here means the image
      // view's id is the one reported.
      id = R.id.ratio_check_iv;
      ImageView ratioCheckIv = rootView.findViewById(id);
      if (ratioCheckIv == null) {
        break missingId;
      }

      return new BjyPbBjplayerItmeRateBinding((RelativeLayout) rootView, bjplayerLayoutRateBtn,
          ratioCheckIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
