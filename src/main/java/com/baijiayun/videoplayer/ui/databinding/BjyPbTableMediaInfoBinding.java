/*
 * Wraps the media info table layout: inflate builds R.layout.bjy_pb_table_media_info, optionally
 * adds it to parent, and passes the root to bind. bind requires a TableLayout with ID table and
 * throws NullPointerException naming that ID when it is absent.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbTableMediaInfoBinding {
  private final RelativeLayout rootView;

  public final TableLayout table;

  private BjyPbTableMediaInfoBinding(RelativeLayout rootView,
      TableLayout table) {
    this.rootView = rootView;
    this.table = table;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static BjyPbTableMediaInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BjyPbTableMediaInfoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_pb_table_media_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BjyPbTableMediaInfoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.table;
      TableLayout table = (TableLayout) rootView.findViewById(id);
      if (table == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a root of another type throws ClassCastException
      // rather than the missing-view error.
      return new BjyPbTableMediaInfoBinding((RelativeLayout) rootView, table);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
