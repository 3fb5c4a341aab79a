/*
 * Lets a step in a permission request chain send the user toward settings. It does this by handing
 * a dialog and that chain to the shared PermissionController. Every overload passes false as the
 * second argument, which separates these from ExplainScope's reason dialogs, which pass true. The
 * scope keeps only the controller and chain given to its package-private constructor, so instances
 * come from this package.
 */
package com.dortemex.android.lib.permission.request;

import com.dortemex.android.lib.permission.custom.BasePermissionDialog;
import com.dortemex.android.lib.permission.custom.PermissionDialogFragment;

import java.util.List;

public class ForwardScope {

    private final PermissionController controller;

    private final PermissionRequestChain requestChain;

    ForwardScope(PermissionController controller, PermissionRequestChain permissionRequestChain){
        this.controller = controller;
        this.requestChain = permissionRequestChain;
    }

    public void showForwardToSettingsDialog(List<String> permissions,
                                            String message,
                                            String positiveText,
                                            String negativeText){
        this.controller.showPermissionDialog(this.requestChain, false,
                permissions, message, positiveText, negativeText);
    }

    public void showForwardToSettingsDialog(List<String> permissions,
                                            String message,
                                            String positiveText){
        // Passes null for negativeText, so the dialog is described only by its message and
        // positive text.
        this.showForwardToSettingsDialog(permissions, message, positiveText, null);
    }

    public void showForwardToSettingsDialog(BasePermissionDialog basePermissionDialog){
        this.controller.showPermissionDialog(this.requestChain, false, basePermissionDialog);
    }

    public void showForwardToSettingsDialog(PermissionDialogFragment permissionDialogFragment){
        this.controller.showPermissionDialog(this.requestChain, false, permissionDialogFragment);
    }
}
