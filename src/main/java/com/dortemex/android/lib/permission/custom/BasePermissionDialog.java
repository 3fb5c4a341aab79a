/*
 * Abstract Dialog base for custom permission prompts: a subclass supplies its cancel and confirm
 * button views and the list of permission names to request, so other code can attach behavior to
 * those views and request that list.
 */
package com.dortemex.android.lib.permission.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 类描述： 弹窗动态申请权限提示
 * <p>
 * 继承该类实现自定义弹窗, 实现getPositiveButton和getNegativeButton方法,返回对应的按钮
 */

public abstract class BasePermissionDialog extends Dialog {

    public BasePermissionDialog(Context context) {
        super(context);
    }

    public BasePermissionDialog(Context context, int theme) {
        super(context, theme);
    }

    //继承该类实现自定义弹窗, 实现该方法,返回取消按钮
    public abstract View getNegativeButton();

    //继承该类实现自定义弹窗, 实现该方法,返回确定按钮
    public abstract View getPositiveButton();

    public abstract List<String> getPermissionsToRequest();

}
