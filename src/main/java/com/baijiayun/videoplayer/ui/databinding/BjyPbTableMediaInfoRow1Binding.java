/*
 * Holds the name and value TextViews of one media info table row. inflate builds
 * R.layout.bjy_pb_table_media_info_row1 and passes the root to bind, which looks up name first and
 * then value. The first one not found stops the lookup, and its ID is reported in the thrown
 * NullPointerException.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbTableMediaInfoRow1Binding {
  private final TableRow rootView;

  public final TextView name;

  public final TextView value;

  private BjyPbTableMediaInfoRow1Binding(TableRow rootView, TextView name,
      TextView value) {
    this.rootView = rootView;
    this.name = name;
    this.value = value;
  }

  public TableRow getRoot() {
    return rootView;
  }

  public static BjyPbTableMediaInfoRow1Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BjyPbTableMediaInfoRow1Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; the row is added separately, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_pb_table_media_info_row1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BjyPbTableMediaInfoRow1Binding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.name;
      TextView name = (TextView) rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = (TextView) rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      return new BjyPbTableMediaInfoRow1Binding((TableRow) rootView, name, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
