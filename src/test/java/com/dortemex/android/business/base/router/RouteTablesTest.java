package com.dortemex.android.business.base.router;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start (ARouter.init) finds the business route tables: the path replace service answers. */
@RunWith(RobolectricTestRunner.class)
public class RouteTablesTest {

    @Test
    public void oldPathsAreReplacedByTheServiceTheTablesRegister() {
        assertEquals("/h5/commonOrigin", ARouter.getInstance().build("/common/h5").getPath());
        assertEquals("/quotation/quoteList", ARouter.getInstance().build("/receiveCheck/quoteList").getPath());
    }
}
