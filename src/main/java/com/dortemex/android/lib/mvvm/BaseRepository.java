/*
 * Base for data-layer classes; it holds the Application and offers a release hook that
 * BaseViewModel calls in onDestroy.
 */
package com.dortemex.android.lib.mvvm;

import android.app.Application;

/**
 * 描述：BaseRepository类，管理当前Module下的Model层
 *
 */
public abstract class BaseRepository {


    public Application application;

    public BaseRepository(Application application) {
        this.application = application;
    }


    protected void release() {

    }
}
