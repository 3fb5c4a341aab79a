/*
 * Each call stores the controller and chain so the later system callback knows where to report.
 * onRequestPermissionsResult passes normal requests to onPermissionsResult. onActivityResult
 * either asks the chain again after the settings page or rechecks the overlay permission. The
 * fragment must already be attached, because requireActivity and the request APIs need a host.
 */
package com.dortemex.android.lib.permission.request;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * A fragment without a view that asks the system for permissions (or sends the user to a settings page) on
 * behalf of a PermissionController, and hands the answer back to it.
 */
public class InvisibleFragment extends Fragment {
    static final String TAG = "lib.permission.InvisibleFragment";
    /**
     * Request codes that tell the two result callbacks which of the three requests has returned.
     */
    private static final int REQUEST_NORMAL = 1;
    private static final int REQUEST_SETTINGS = 2;
    private static final int REQUEST_OVERLAY = 3;

    private PermissionController controller;
    private PermissionRequestChain chain;
    private List<String> forwardPermissions;

    void requestNow(PermissionController controller, PermissionRequestChain chain, List<String> permissions) {
        this.controller = controller;
        this.chain = chain;
        requestPermissions(permissions.toArray(new String[0]), REQUEST_NORMAL);
    }

    void requestSystemAlertWindow(PermissionController controller, PermissionRequestChain chain) {
        this.controller = controller;
        this.chain = chain;
        // Below Android 6 there is no overlay settings screen, so the controller checks at once;
        // its canDrawOverlays treats those versions as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + requireActivity().getPackageName()));
            startActivityForResult(intent, REQUEST_OVERLAY);
        } else {
            controller.onSystemAlertWindowResult(chain);
        }
    }

    void forwardToSettings(PermissionController controller, PermissionRequestChain chain, List<String> permissions) {
        this.controller = controller;
        this.chain = chain;
        // Kept so the same permissions can be asked again when the user comes back from the
        // settings page.
        this.forwardPermissions = permissions;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireActivity().getPackageName(), null));
        startActivityForResult(intent, REQUEST_SETTINGS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_NORMAL && controller != null) {
            controller.onPermissionsResult(this, chain, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null controller means no request was started through this instance, so there is
        // nowhere to report.
        if (controller == null) {
            return;
        }
        if (requestCode == REQUEST_SETTINGS) {
            // resultCode is ignored because the settings page gives no answer; the permissions are
            // requested again, and the system reports their current state.
            chain.requestAgain(forwardPermissions);
        } else if (requestCode == REQUEST_OVERLAY) {
            controller.onSystemAlertWindowResult(chain);
        }
    }
}
