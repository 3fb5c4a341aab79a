/*
 * Checks that ARouter, started by the app with the business route tables found, rewrites old route
 * paths through the registered path-replace service. It also checks that RouterUriParser keeps
 * each query value whole and decoded, even when values contain braces, plus signs, ampersands or
 * percent escapes.
 */
package com.dortemex.android.business.base.router;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start (ARouter.init) finds the business route tables: the path replace service answers. */
@RunWith(RobolectricTestRunner.class)
public class RouteTablesTest {

    @Test
    public void oldPathsAreReplacedByTheServiceTheTablesRegister() {
        // build applies the replacement at once, so getPath already shows the new path.
        assertEquals("/h5/commonOrigin", ARouter.getInstance().build("/common/h5").getPath());
        assertEquals("/quotation/quoteList", ARouter.getInstance().build("/receiveCheck/quoteList").getPath());
    }

    @Test
    public void aReplacedPathKeepsAQueryThatNamesTheOldPath() {
        // The query's url value itself contains "/common/h5"; only the route path is replaced, and
        // the value comes back unchanged.
        Postcard postcard = ARouter.getInstance().build(Uri.parse("tuhushop:///common/h5?url=https://m.example.com/common/h5/help"));
        assertEquals("/h5/commonOrigin", postcard.getPath());
        assertEquals("https://m.example.com/common/h5/help", postcard.getUri().getQueryParameter("url"));
    }

    @Test
    public void aBraceInAnEarlierValueKeepsTheQuery() {
        // A "}" inside the earlier title value does not end parsing early, and
        // "%7B%22id%22%3A7%7D" decodes to {"id":7}.
        RouterUri uri = new RouterUriParser("/app/page?title=a}b&params=%7B%22id%22%3A7%7D&from=home");
        assertEquals("{\"id\":7}", uri.getParam("params"));
        assertEquals("a}b", uri.getParam("title"));
        assertEquals("home", uri.getParam("from"));
    }

    @Test
    public void paramsWithAPlusAndAnAmpersandStayWhole() {
        // The params JSON holds a raw "&", which stays inside the value instead of starting a new
        // parameter, and "+" decodes to a space: "A+B&C" becomes "A B&C".
        RouterUri uri = new RouterUriParser("/app/page?from=home&params={\"name\":\"A+B&C\"}");
        assertEquals("{\"name\":\"A B&C\"}", uri.getParam("params"));
        assertEquals("home", uri.getParam("from"));
    }
}
