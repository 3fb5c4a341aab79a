package com.dortemex.android.lib.permission.onresult.inter;

import com.dortemex.android.lib.permission.dialog.listener.PermissionCallback;

/**
 * The permission callback under the name some callers implement; PermissionRequest takes it as it is.
 */
public interface IPermissionCallBack extends PermissionCallback {
}
