/*
 * Drives the bridge handlers of a real ShopAdvertiseH5Activity against the gateway that H5Pages
 * starts. Each test follows the same order. It first calls a handler by name, which launches a
 * picker, scanner or camera. It then hands the activity the result that screen would return.
 * Finally it waits for the handler's first answer and reads it as JSON. The result can only be
 * matched to an activity the handler has already launched, so the call must come first.
 */
package com.dortemex.android.business.web.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.web.main.h5.ShopAdvertiseH5Activity;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.picker.imagepicker.ui.ImageGridActivity;
import com.dortemex.android.platform.takephoto.TakePhotoToolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import gateway.ShopGateway;

/** The legacy JS actions a page runs through LanHuBridgeWebView's handler table (B11, B13). */
@RunWith(RobolectricTestRunner.class)
public class LanHuBridgeActionsTest {

    /**
     * Started for each test and stopped after it.
     */
    private ShopGateway gateway;
    private ShopAdvertiseH5Activity page;

    /**
     * H5Pages.start runs before the activity is built, so the host services, upload service and
     * signed-in user it installs exist when setup() creates the page.
     */
    @Before
    public void start() throws Exception {
        gateway = H5Pages.start(RuntimeEnvironment.getApplication());
        H5Config config = new H5Config();
        // Points the page at this test's gateway instead of a fixed host.
        config.setReleaseUrl(gateway.baseUrl() + "/h5/form");
        page = Robolectric.buildActivity(ShopAdvertiseH5Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopAdvertiseH5Activity.class).putExtra("H5Config", config)).setup().get();
    }

    /**
     * Also clears easygo.host, so the next test begins without a host set.
     */
    @After
    public void stop() {
        H5Pages.stop(gateway);
    }

    /**
     * Writes a real file with the text "photo <name>" into the cache folder and returns its
     * absolute path. For example, picture("front.jpg") gives <cacheDir>/front.jpg.
     */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), ("photo " + name).getBytes("UTF-8"));
        return file.getAbsolutePath();
    }

    /**
     * Handlers answer through a callback once their work is done. This polls until at least one
     * answer exists, then parses only the first.
     */
    private static JSONObject answer(List<String> answers) throws InterruptedException {
        H5Pages.idleUntil(() -> !answers.isEmpty());
        return JSON.parseObject(answers.get(0));
    }

    @Test
    public void picturesPickedForThePageAreUploadedAndTheirAddressesAnswered() throws Exception {
        List<String> answers = H5Pages.call(page.mWebView, "mediaData", "{\"params\":{\"type\":\"image\",\"count\":2}}");
        // getNextStartedActivityForResult consumes the launched picker and returns the intent that
        // receiveResult must be matched against.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (String name : new String[]{"front.jpg", "back.jpg"}) {
            ImageItem item = new ImageItem();
            item.path = picture(name);
            picked.add(item);
        }
        // 1004 is passed as the result code, with the picked items under extra_result_items.
        shadowOf(page).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", picked));

        // Code "0" with two gateway URLs means each picked picture was uploaded and got one
        // address.
        JSONObject result = answer(answers);
        assertEquals("0", result.getString("code"));
        assertEquals(2, result.getJSONObject("data").getJSONArray("url").size());
        assertTrue(result.getJSONObject("data").getJSONArray("url").getString(0).startsWith(gateway.baseUrl()));
    }

    @Test
    public void aPictureThatFailsToUploadAnswersThePageWithAFailure() throws Exception {
        List<String> answers = H5Pages.call(page.mWebView, "mediaData", "{\"params\":{\"type\":\"image\",\"count\":2}}");
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        ArrayList<ImageItem> picked = new ArrayList<>();
        ImageItem kept = new ImageItem();
        kept.path = picture("front.jpg");
        picked.add(kept);
        ImageItem gone = new ImageItem();
        // This file is never written, so its upload has nothing to read. One failure out of two
        // pictures turns the answer into code "1".
        gone.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "deleted.jpg").getAbsolutePath();
        picked.add(gone);
        shadowOf(page).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", picked));

        assertEquals("1", answer(answers).getString("code"));
    }

    @Test
    public void aScannedVinAnswersTheCarTheGatewayKnows() throws Exception {
        List<String> answers = H5Pages.call(page.mWebView, "scanRecongizer", "{\"params\":{}}");
        // The scan result is fed by calling onActivityResult directly, with request code 30001 and
        // the VIN under "result".
        BusinessPageFlowsTest.invoke(page, "onActivityResult", 30001, Activity.RESULT_OK,
                new Intent().putExtra("result", "LSVAU2180N2183294"));

        JSONObject car = answer(answers).getJSONObject("data");
        assertEquals("LSVAU2180N2183294", car.getString("vinCode"));
        assertEquals("朗逸", car.getString("vehicle"));
        assertTrue(car.getString("brandUrl").endsWith(".png"));
    }

    @Test
    public void shopDevicePhotoIsUploadedWithAndWithoutItsWatermark() throws Exception {
        List<String> answers = H5Pages.call(page.mWebView, "shopDeviceShot", "{}");
        // The shop name passed to the camera tool comes from the getShopName stub of the
        // host-service proxy.
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(TakePhotoToolActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("华东汽配一店", camera.getStringExtra("shopName"));
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("picPath", picture("plain.jpg")).putExtra("picPathWater", picture("water.jpg")));

        JSONObject data = answer(answers).getJSONObject("data");
        assertTrue(data.getString("url").startsWith(gateway.baseUrl()));
        assertTrue(data.getString("noWaterMarkURL").startsWith(gateway.baseUrl()));
        // Different URLs show that the plain file and the watermarked file were uploaded
        // separately.
        assertTrue(!data.getString("url").equals(data.getString("noWaterMarkURL")));
    }
}
