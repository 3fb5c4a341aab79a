// Stand-in for the BaijiaYun common library (com.baijiahulian.common.permission), vendor SDK not served: runtime
// permissions as an Rx transformer that emits whether all were granted.
package com.baijiahulian.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class AppPermissions {
    private static final int REQUEST_CODE = 4201;
    private final Context context;

    private AppPermissions(Context context) {
        this.context = context;
    }

    public static AppPermissions newPermissions(Context context) {
        return new AppPermissions(context);
    }

    /**
     * Emits true for each upstream item while every permission is granted; otherwise the missing ones are asked for
     * and nothing is emitted (the caller tries again after the user answers).
     */
    public <T> ObservableTransformer<T, Boolean> ensure(String... permissions) {
        return upstream -> upstream.flatMap(t -> check(permissions) ? Observable.just(true) : Observable.<Boolean>empty());
    }

    private boolean check(String... permissions) {
        boolean all = true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) all = false;
        }
        Activity activity = activity(context);
        if (!all && activity != null && Build.VERSION.SDK_INT >= 23) activity.requestPermissions(permissions, REQUEST_CODE);
        return all;
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
