/*
 * Declares a single action that runs against the Activity it is given.
 */
package com.dortemex.android.platform.dispatch.home;

import android.app.Activity;

public interface IHomeDispatch {

    void clickCash(Activity act);

}
