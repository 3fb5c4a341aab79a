/*
 * Starts Glide preloads of remote images on behalf of a single host: an Activity, a framework
 * Fragment, an AndroidX Fragment or a plain Context. The host is fixed through init or create,
 * which are equivalent. Each load first checks that the host's Activity is still alive and the URL
 * is non-empty. It then gets a RequestManager bound to that host and starts the request without a
 * target, so results arrive only through the RequestListener passed in.
 */
package cn.DorteMex.bridge.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.math.BigDecimal;

public class ImagePreloader {
    private Context context;
    private Activity activity;
    private Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;
    private boolean fullSize = false;
    private boolean skipMemory = false;
    private static int sDefaultLevel = 1;
    private static int sCounter;
    /**
     * 1.7777777777777777 rounded half-up to two places gives 1.78, and 0.5625 gives 0.56.
     */
    private static double sWideRatio = new BigDecimal(1.7777777777777777).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    private static double sNarrowRatio = new BigDecimal(0.5625).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

    private ImagePreloader(Activity cxt) {
        activity = cxt;
    }

    private ImagePreloader(Fragment cxt) {
        fragment = cxt;
    }

    private ImagePreloader(Context cxt) {
        context = cxt;
    }

    private ImagePreloader(androidx.fragment.app.Fragment cxt) {
        supportFragment = cxt;
    }

    public ImagePreloader setFullSize(boolean isFullSize) {
        this.fullSize = isFullSize;
        return this;
    }

    /**
     * Each constructor sets exactly one host field, so only one branch applies. Glide.with then
     * ties the requests to that host's lifecycle.
     */
    private RequestManager buildRequestManager() {
        RequestManager glideRequests;
        if (activity != null) {
            glideRequests = Glide.with(activity);
        } else if (fragment != null) {
            glideRequests = Glide.with(fragment);
        } else if (supportFragment != null) {
            glideRequests = Glide.with(supportFragment);
        } else {
            glideRequests = Glide.with(context);
        }

        return glideRequests;
    }


    public static ImagePreloader init(Context cxt) {
        return create(cxt);
    }

    public static ImagePreloader init(Fragment fragment) {
        return create(fragment);
    }

    public static ImagePreloader init(androidx.fragment.app.Fragment fragment) {
        return create(fragment);
    }

    public static ImagePreloader init(Activity activity) {
        return create(activity);
    }

    public static ImagePreloader create(Context cxt) {
        return new ImagePreloader(cxt);
    }

    public static ImagePreloader create(androidx.fragment.app.Fragment fragment) {
        return new ImagePreloader(fragment);
    }

    public static ImagePreloader create(Fragment fragment) {
        return new ImagePreloader(fragment);
    }

    public static ImagePreloader create(Activity activity) {
        return new ImagePreloader(activity);
    }


    public ImagePreloader skipMemoryCache() {
        skipMemory = true;
        return this;
    }


    /**
     * downloadOnly makes Glide fetch the original bytes into its disk cache and report a File to
     * the listener instead of decoding a Drawable. When the host is gone or the URL is empty, the
     * method returns without calling the listener.
     */
    public void downloadWithTarget(String url, RequestListener<File> listener) {
        if (isContextDestroyed() || TextUtils.isEmpty(url)) {
            return;
        }
        RequestManager requestManager = buildRequestManager();

        RequestBuilder<File> requestBuilder = requestManager.downloadOnly()
                .load(url)
                .listener(listener);
        requestBuilder.preload();
    }


    /**
     * Decodes into a Drawable, and DiskCacheStrategy.ALL keeps both the source data and the
     * decoded result on disk. It has the same early return as downloadWithTarget.
     */
    public void preload(String url, RequestListener<Drawable> listener) {
        if (isContextDestroyed() || TextUtils.isEmpty(url)) {
            return;
        }
        RequestManager requestManager = buildRequestManager();

        RequestBuilder<Drawable> requestBuilder = requestManager.load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(listener);
        requestBuilder.preload();
    }


    /**
     * 宿主 activity 是否已销毁
     */
    boolean isContextDestroyed() {
        // A fragment not attached to an Activity counts as destroyed. A Context that is not an
        // Activity has no lifecycle to check and reports false.
        Activity activityRef = null;
        if (activity != null) {
            activityRef = activity;
        } else if (fragment != null) {
            if (fragment.getActivity() == null) {
                return true;
            }
            activityRef = fragment.getActivity();
        } else if (supportFragment != null) {
            if (supportFragment.getActivity() == null) {
                return true;
            }
            activityRef = supportFragment.getActivity();
        } else if (context != null && context instanceof Activity) {
            activityRef = (Activity) context;
        }

        if (null != activityRef) {
            return isActivityDestroyed(activityRef);
        }
        return false;
    }

    /**
     * Whether the Android Activity is finishing or has been destroyed;
     * before Android 4.2 only the finishing state is checked
     *
     * @param context {@link Context}
     * @return whether the Android Activity is finishing or has been destroyed
     */
    public static boolean isActivityDestroyed(Context context) {
        // isFinishing is checked first on every API level. isDestroyed exists only from API 17, so
        // older devices report false for an Activity that is destroyed but not finishing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return isActivityDestroyedCompat(activity);
            }
        }
        return false;
    }

    /**
     * Kept separate so the API 17 call sits behind this annotation and the SDK_INT guard in the
     * caller.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean isActivityDestroyedCompat(Activity activity) {
        return activity.isDestroyed();
    }
}
