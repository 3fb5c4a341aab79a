package cn.dortemex.easygo.platform.tools;

import android.app.Activity;

import com.dortemex.android.platform.takephoto.photo.PhotoUtil;
import com.dortemex.android.platform.widget.group.THWaterMaskView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stamps a photo with the time, the message and (when asked) the app's name, as the platform's
 * camera screens do.
 */
public class WatermarkImageUtil {

    /**
     * @return the path of the stamped copy, or the given path when the photo cannot be read
     */
    public static String getWateredPicUrl(Activity activity, String path, String waterMsg, boolean needLogo) {
        THWaterMaskView waterView = new THWaterMaskView(activity);
        Date now = new Date();
        waterView.setDataTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now),
                new SimpleDateFormat("HH:mm", Locale.CHINA).format(now));
        waterView.setShopName(needLogo ? String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager())) : "");
        waterView.setAddress(waterMsg);
        return PhotoUtil.composeBitmap(activity, waterView, path);
    }
}
