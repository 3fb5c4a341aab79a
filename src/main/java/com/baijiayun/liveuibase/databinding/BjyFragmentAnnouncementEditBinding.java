/*
 * Wraps the bjy_fragment_announcement_edit layout, a LinearLayout root holding two EditText fields
 * and a TextView. The inflate overloads feed the new tree into bind, which finds the three ids in
 * order and either constructs the instance or throws, naming the first id it could not find.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyFragmentAnnouncementEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAnnouncementEditInfo;

  @NonNull
  public final EditText etAnnouncementEditUrl;

  @NonNull
  public final TextView tvAnnouncementEditInfoCount;

  /**
   * Private; bind is the only caller, after checking that each of the three views was found.
   */
  private BjyFragmentAnnouncementEditBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAnnouncementEditInfo, @NonNull EditText etAnnouncementEditUrl,
      @NonNull TextView tvAnnouncementEditInfoCount) {
    this.rootView = rootView;
    this.etAnnouncementEditInfo = etAnnouncementEditInfo;
    this.etAnnouncementEditUrl = etAnnouncementEditUrl;
    this.tvAnnouncementEditInfoCount = tvAnnouncementEditInfoCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyFragmentAnnouncementEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyFragmentAnnouncementEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent without attaching it, so the layout params match the parent;
    // adding the view happens on the next lines, which need a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.bjy_fragment_announcement_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyFragmentAnnouncementEditBinding bind(@NonNull View rootView) {
    // Every required view must be present; otherwise the missing id is reported.
    int id;
    // If et_announcement_edit_url is absent, the break happens with id already holding that id,
    // and et_announcement_edit_info has been checked before it.
    missingId: {
      id = R.id.et_announcement_edit_info;
      EditText etAnnouncementEditInfo = rootView.findViewById(id);
      if (etAnnouncementEditInfo == null) {
        break missingId;
      }

      id = R.id.et_announcement_edit_url;
      EditText etAnnouncementEditUrl = rootView.findViewById(id);
      if (etAnnouncementEditUrl == null) {
        break missingId;
      }

      id = R.id.tv_announcement_edit_info_count;
      TextView tvAnnouncementEditInfoCount = rootView.findViewById(id);
      if (tvAnnouncementEditInfoCount == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when bind is handed a view that is not a
      // LinearLayout.
      return new BjyFragmentAnnouncementEditBinding((LinearLayout) rootView, etAnnouncementEditInfo,
          etAnnouncementEditUrl, tvAnnouncementEditInfoCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
