/*
 * Exercises CommonShareManager's sharing into messaging apps installed through Robolectric's
 * package manager. webPageForQQ builds a one-entry web-page share with a thumbnail and a listener
 * that records "item:ok" strings. The first test expects nothing sent while the target package is
 * missing and an intent aimed at it once installed. The second shares one large image twice to
 * check the caller's bitmap survives the first share. The manager is a singleton, so each share
 * first replaces its share info.
 */
package com.dortemex.android.lib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dortemex.android.lib.share.model.ConfigurableShareEntity;
import com.dortemex.android.lib.share.model.LargeImage;
import com.dortemex.android.lib.share.model.ShareInfoEntity;
import com.dortemex.android.lib.share.model.ThumbnailImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonShareManagerTest {

    private static ShareInfoEntity webPageForQQ(Activity activity, List<String> results) {
        ConfigurableShareEntity entity = new ConfigurableShareEntity();
        entity.setMedia("QQ");
        entity.setShareType(0);
        entity.setTitle("门店活动");
        entity.setDescription("本周保养八折");
        entity.setTargetUrl("https://shop.store.example/activity/1");
        entity.setThumbnailImage(new ThumbnailImage(activity, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        ShareInfoEntity info = new ShareInfoEntity();
        info.setShareList(new ArrayList<>(Collections.singletonList(entity)));
        // Each result is stored as the item and the success flag joined by a colon, for example
        // "1:true".
        info.setShareListener((item, ok) -> results.add(item + ":" + ok));
        return info;
    }

    @Test
    public void aWebPageGoesToQQWhenQQIsInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        CommonShareManager manager = CommonShareManager.getInstance();

        // setShareInfoEntity replaces whatever an earlier share left on the singleton.
        manager.setShareInfoEntity(webPageForQQ(activity, results));
        manager.shareToQQFriend(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // With the package absent, no activity is started and the listener is not called.
        assertNull("no QQ, nothing sent", shadowOf(activity).getNextStartedActivity());
        assertTrue(results.isEmpty());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        // New share info is set before the second attempt; the results list is shared, so it must
        // end up with exactly one entry.
        manager.setShareInfoEntity(webPageForQQ(activity, results));
        manager.shareToQQFriend(activity);

        // The intent must name the installed package, carry title and link in EXTRA_TEXT and the
        // thumbnail as the path of an existing file under "imageUrl".
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("门店活动") && text.contains("https://shop.store.example/activity/1"));
        assertTrue("the thumbnail goes as a local file", new java.io.File(sent.getStringExtra("imageUrl")).isFile());
        assertEquals(Collections.singletonList("1:true"), results);
    }

    @Test
    public void aSharedBitmapCanBeSharedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The installed package carries a signature as well as its name.
        weChat.signatures = new Signature[]{new Signature("00")};
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        Bitmap poster = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        ConfigurableShareEntity entity = new ConfigurableShareEntity();
        entity.setMedia("WEIXIN");
        entity.setShareType(1);
        // The share type is 1 with a 300×300 bitmap as the large image.
        entity.setLargeImage(new LargeImage(activity, poster, 0));
        ShareInfoEntity info = new ShareInfoEntity();
        info.setShareList(new ArrayList<>(Collections.singletonList(entity)));
        CommonShareManager manager = CommonShareManager.getInstance();
        manager.setShareInfoEntity(info);

        manager.shareToWeiXinFriend(activity);
        // The first share must leave the caller's bitmap unrecycled; the second share of the same
        // bitmap passes if it throws nothing.
        assertFalse(poster.isRecycled());
        manager.shareToWeiXinFriend(activity);
    }
}
