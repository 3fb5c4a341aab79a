/*
 * Declares opening an H5 page by URL, and openEw with an activity, a URL and a tag.
 */
package cn.dortemex.easygo.platform;

import android.app.Activity;

public interface PlatformNavigator {

    void openH5(String url);

    void openEw(Activity mActivity, String url, int tag);
}
