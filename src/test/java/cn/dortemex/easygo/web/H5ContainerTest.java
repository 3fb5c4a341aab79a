/*
 * Opens H5ContainerActivity and H5ContainerFragment under Robolectric without a network. One test
 * passes a page URL in the intent's "url" extra and checks that the WebView loaded it. It then
 * plays the page-title event through the WebChromeClient the container registered and reads the
 * title back from the centre title view. The other test adds a fragment built with a null menu
 * model to a bare activity and checks that its title bar is shown.
 */
package cn.dortemex.easygo.web;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dortemex.easygo.H5ContainerActivity;
import cn.dortemex.easygo.H5ContainerFragment;
import cn.dortemex.easygo.R;
import cn.dortemex.easygo.model.BottomMenuModel;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5ContainerTest {

    private H5ContainerActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5ContainerActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(H5ContainerActivity.class, intent).setup().get();
    }

    private static WebView pageView(H5ContainerActivity activity) {
        // The container is expected to place its fragment in android.R.id.content; if it does not,
        // the lookup yields null and the next line throws.
        H5ContainerFragment fragment = (H5ContainerFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return (WebView) fragment.getWebView().getView();
    }

    @Test
    public void pageOpensInTheContainerWithItsTitle() {
        String url = "https://shop.store.example/app-h5/business-platform/#/pages/agreement";
        H5ContainerActivity activity = open(url);
        WebView page = pageView(activity);

        // Robolectric records loads instead of fetching them, so the URL needs no server behind
        // it.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        ((WebChromeClient) shadowOf(page).getWebChromeClient()).onReceivedTitle(page, "服务协议");
        assertEquals("服务协议", ((TextView) activity.findViewById(R.id.tvCenterTitle)).getText().toString());
    }

    @Test
    public void aMenuTabWithoutItsMenuModelOpens() {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        H5ContainerFragment tab = H5ContainerFragment.Companion.newInstance((BottomMenuModel) null);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.rl_title).getVisibility());
    }
}
