package cn.dortemex.easygo.impl;

import static org.junit.Assert.assertEquals;

import com.dortemex.android.lib.share.CommonShareManager;
import com.dortemex.android.lib.share.WeChatConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A22: the share manager takes the WeChat app id the app declares in its manifest. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppIdsTest {

    @Test
    public void theShareManagerGetsTheManifestsWeChatAppId() {
        CommonShareManager.getInstance();
        assertEquals("YOUR_WX_APP_ID", WeChatConfig.wxAppId);
    }
}
