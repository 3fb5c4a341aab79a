/*
 * Holds typed references to six TextViews in the settings navigation layout, one for each setting
 * type: beauty, camera, mic, other, ppt and room control. They sit under a LinearLayout root. The
 * inflate overloads inflate the layout and delegate to bind. bind finds each view by id in a fixed
 * order, builds the binding only when all six are present, and otherwise throws naming the first
 * absent id.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.liveuibase.R;

public final class FragmentSettingNavigationBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView bjyBaseSettingTypeBeauty;

    @NonNull
    public final TextView bjyBaseSettingTypeCamera;

    @NonNull
    public final TextView bjyBaseSettingTypeMic;

    @NonNull
    public final TextView bjyBaseSettingTypeOther;

    @NonNull
    public final TextView bjyBaseSettingTypePpt;

    @NonNull
    public final TextView bjyBaseSettingTypeRoomControl;

    /**
     * The constructor is private and only stores its arguments, so every public field is set
     * exactly once, from the views bind has already checked.
     */
    private FragmentSettingNavigationBinding(@NonNull LinearLayout rootView,
                                            @NonNull TextView bjyBaseSettingTypeBeauty,
                                            @NonNull TextView bjyBaseSettingTypeCamera,
                                            @NonNull TextView bjyBaseSettingTypeMic,
                                            @NonNull TextView bjyBaseSettingTypeOther,
                                            @NonNull TextView bjyBaseSettingTypePpt,
                                            @NonNull TextView bjyBaseSettingTypeRoomControl) {
        this.rootView = rootView;
        this.bjyBaseSettingTypeBeauty = bjyBaseSettingTypeBeauty;
        this.bjyBaseSettingTypeCamera = bjyBaseSettingTypeCamera;
        this.bjyBaseSettingTypeMic = bjyBaseSettingTypeMic;
        this.bjyBaseSettingTypeOther = bjyBaseSettingTypeOther;
        this.bjyBaseSettingTypePpt = bjyBaseSettingTypePpt;
        this.bjyBaseSettingTypeRoomControl = bjyBaseSettingTypeRoomControl;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingNavigationBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent and false means the root is created detached, and the caller must
        // add getRoot() to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingNavigationBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach always false, so the view is added at most once, by
        // the addView below.
        View root = inflater.inflate(R.layout.fragment_setting_navigation, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingNavigationBinding bind(@NonNull View rootView) {
        int id;
        // Each step records its id before the lookup, so breaking out of the block leaves id
        // naming the view that failed.
        missingId: {
            id = R.id.bjy_base_setting_type_beauty;
            TextView bjyBaseSettingTypeBeauty = rootView.findViewById(id);
            if (bjyBaseSettingTypeBeauty == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_type_camera;
            TextView bjyBaseSettingTypeCamera = rootView.findViewById(id);
            if (bjyBaseSettingTypeCamera == null) {
                break missingId;
            }

            // A null from findViewById means no descendant has this id. The break skips all the
            // remaining lookups.
            id = R.id.bjy_base_setting_type_mic;
            TextView bjyBaseSettingTypeMic = rootView.findViewById(id);
            if (bjyBaseSettingTypeMic == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_type_other;
            TextView bjyBaseSettingTypeOther = rootView.findViewById(id);
            if (bjyBaseSettingTypeOther == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_type_ppt;
            TextView bjyBaseSettingTypePpt = rootView.findViewById(id);
            if (bjyBaseSettingTypePpt == null) {
                break missingId;
            }

            // This is the last of the six lookups; reaching the return after it means every
            // required view was found.
            id = R.id.bjy_base_setting_type_room_control;
            TextView bjyBaseSettingTypeRoomControl = rootView.findViewById(id);
            if (bjyBaseSettingTypeRoomControl == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root, and a different root class throws
            // ClassCastException even when all six views exist.
            return new FragmentSettingNavigationBinding((LinearLayout) rootView, bjyBaseSettingTypeBeauty,
                    bjyBaseSettingTypeCamera, bjyBaseSettingTypeMic, bjyBaseSettingTypeOther, bjyBaseSettingTypePpt,
                    bjyBaseSettingTypeRoomControl);
        }
        // For example, if bjy_base_setting_type_ppt is absent, id holds that value, and the
        // exception message ends with its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
