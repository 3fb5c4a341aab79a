/*
 * Lets a step in a permission request chain explain why permissions are needed. It does this by
 * handing a dialog and that chain to the shared PermissionController. Every overload passes true
 * as the second argument, while ForwardScope passes false for its settings dialogs. The scope
 * holds only the controller and chain it was built with, and its package-private constructor means
 * only this package creates it.
 */
package com.dortemex.android.lib.permission.request;

import com.dortemex.android.lib.permission.custom.BasePermissionDialog;
import com.dortemex.android.lib.permission.custom.PermissionDialogFragment;

import java.util.List;

public class ExplainScope {

    private final PermissionController controller;

    private final PermissionRequestChain requestChain;

    ExplainScope(PermissionController controller, PermissionRequestChain permissionRequestChain){
        this.controller = controller;
        this.requestChain = permissionRequestChain;
    }

    public void showRequestReasonDialog(List<String> permissions,
                                        String message,
                                        String positiveText,
                                        String negativeText){
        this.controller.showPermissionDialog(this.requestChain, true,
                permissions, message, positiveText,negativeText);
    }

    public void showRequestReasonDialog(List<String> permissions,
                                        String message,
                                        String positiveText){
        // Passes null for negativeText, so only the positive button's text is supplied.
        this.showRequestReasonDialog(permissions, message, positiveText, null);
    }

    public void showRequestReasonDialog(BasePermissionDialog basePermissionDialog){
        this.controller.showPermissionDialog(this.requestChain, true, basePermissionDialog);
    }

    public void showRequestReasonDialog(PermissionDialogFragment permissionDialogFragment){
        this.controller.showPermissionDialog(this.requestChain, true, permissionDialogFragment);
    }
}
