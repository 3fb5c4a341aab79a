/*
 * Robolectric tests drive the capture screen through its views and read back what it returns, with
 * the JpegCamera shadow taking the platform camera's place in a landscape configuration. Each test
 * calls JpegCamera.install() before building any activity. Taking, saving and confirming finish on
 * later looper turns, so tests then click views and wait with JpegCamera.runUntil or by idling the
 * main looper. The cases cover five things: a photo needs at least one flaw, the flaw values and
 * image file come back, each camera has its own preview orientation, an album photo stays on disk,
 * and the flaw panel reports its open and close callbacks in order.
 */
package com.dortemex.android.platform.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.widget.floating.FloatingCallback;
import com.dortemex.android.platform.takephoto.view.PictureTagLayoutV2;
import com.dortemex.android.platform.takephoto.view.flaw.FlawPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The land qualifier puts every test in landscape, and the orientation test's expected degrees
 * depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class, qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TakeCaptureActivityV2Test {

    /**
     * A RecyclerView only binds view holders during layout, so the list is first measured and laid
     * out at exactly 300 by 600 pixels; without that, findViewHolderForAdapterPosition returns
     * null. A row lying outside those 600 pixels would have no holder either.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aPhotoIsConfirmedOnlyWithAFlawAndComesBackWithTheChosenFlawValues() throws Exception {
        JpegCamera.install();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is started through its own static helper so that the intent carries the
        // extras the helper builds. Robolectric only records the launch, so the recorded intent is
        // taken back and the activity is built from it.
        TakeCaptureActivityV2.startActivityForResult(host, "左前轮胎", MarkListProvider.getMarkList(), true, true, false, true, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        TakeCaptureActivityV2 activity = Robolectric.buildActivity(TakeCaptureActivityV2.class, intent).setup().get();

        // Taking the photo completes asynchronously; the marker list turning visible is the sign
        // that the picture is ready to be marked.
        activity.findViewById(R.id.img_take).performClick();
        RecyclerView markers = activity.findViewById(R.id.recyclerView);
        JpegCamera.runUntil(() -> markers.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qrb_confirm).getVisibility());

        // Confirming before any flaw is picked must not finish the screen; idling the main looper
        // lets the warning toast be posted before it is read.
        activity.findViewById(R.id.qrb_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no flaw chosen yet", "请至少选择1个瑕疵点！", ShadowToast.getTextOfLatestToast());

        // Rows 1 and 3 each add one tag view, so the tag layout ends with two children.
        clickRow(markers, 1);
        clickRow(markers, 3);
        PictureTagLayoutV2 tags = activity.findViewById(R.id.rl_tag);
        assertEquals(2, tags.getChildCount());
        activity.findViewById(R.id.qrb_confirm).performClick();
        // Saving after confirm runs asynchronously, so the test waits until the activity is
        // finishing before reading its result.
        JpegCamera.runUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        List<Integer> flaws = result.getIntegerArrayListExtra("markerList");
        // Rows 1 and 3 come back as values 2 and 4, one more than their adapter positions.
        assertEquals(Arrays.asList(2, 4), flaws);
        // The path is stored under the key held in TakeCaptureActivityV2.tagPhotoPath; decoding it
        // and checking for a positive width proves an image file was actually written there.
        Bitmap photo = BitmapFactory.decodeFile(result.getStringExtra(TakeCaptureActivityV2.tagPhotoPath));
        assertNotNull(photo);
        assertTrue(photo.getWidth() > 0);
    }

    @Test
    public void theFrontCamerasPreviewIsTurnedByItsOwnMounting() {
        JpegCamera.install();
        // An intent without extras is enough here, since only the preview orientation is checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeCaptureActivityV2.class);
        TakeCaptureActivityV2 activity = Robolectric.buildActivity(TakeCaptureActivityV2.class, intent).setup().get();
        // landscape: the display is turned by 90, both sensors are mounted at 90
        assertEquals(0, shadowOf((Camera) ReflectionHelpers.getField(activity, "camera")).getDisplayOrientation());

        // The private camera field is read again after the switch, because the object checked
        // before may have been replaced. With the display and both sensors at 90, the front
        // camera's mirrored result is (90 + 90) % 360 = 180, then (360 − 180) % 360 = 180. The
        // back camera gave (90 − 90 + 360) % 360 = 0.
        activity.findViewById(R.id.img_change_camera).performClick();

        assertEquals(180, shadowOf((Camera) ReflectionHelpers.getField(activity, "camera")).getDisplayOrientation());
    }

    @Test
    public void aPhotoPickedFromTheAlbumStaysThereWhenItIsConfirmed() throws Exception {
        JpegCamera.install();
        Application app = RuntimeEnvironment.getApplication();
        // A real 640 by 480 JPEG is written so that the screen has a decodable picked file.
        File picked = new File(app.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // With needFlaw false, confirm is expected to finish without any flaw chosen, unlike in
        // the first test.
        Intent intent = new Intent(app, TakeCaptureActivityV2.class).putExtra("needWater", false).putExtra("needFlaw", false);
        ActivityController<TakeCaptureActivityV2> controller = Robolectric.buildActivity(TakeCaptureActivityV2.class, intent).setup();
        TakeCaptureActivityV2 activity = controller.get();

        // The album button starts a picker for a result; the test answers that request with
        // RESULT_OK and a file Uri for the written JPEG.
        activity.findViewById(R.id.use_photo).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Pausing and resuming repeats the lifecycle the screen passes through when it comes back
        // from the picker.
        controller.pause().resume();
        activity.findViewById(R.id.qrb_confirm).performClick();
        JpegCamera.runUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Confirming must neither delete nor move the picked album file.
        assertTrue("the album's photo is kept", picked.exists());
    }

    @Test
    public void theFlawPanelTellsItsCallbackEachStartAndEnd() {
        JpegCamera.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeCaptureActivityV2.class);
        TakeCaptureActivityV2 activity = Robolectric.buildActivity(TakeCaptureActivityV2.class, intent).setup().get();
        // The panel is built directly on a live activity with the flaw-choosing layout, outside
        // the screen's own flow.
        FlawPanel panel = new FlawPanel(activity, R.layout.platform_take_photo_activity_choose_flaw);
        List<String> heard = new ArrayList<>();
        // Each callback appends its own name, so the list records both which callbacks ran and in
        // what order.
        panel.setmFloatingCallBack(new FloatingCallback() {
            public void OpenStart() { heard.add("OpenStart"); }
            public void OpenEnd() { heard.add("OpenEnd"); }
            public void CloseStart() { heard.add("CloseStart"); }
            public void CloseEnd() { heard.add("CloseEnd"); }
        });

        panel.OpenShow();
        // Each 400 ms idle lets the open or close animation run out before the next step is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        panel.CloseHide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals(Arrays.asList("OpenStart", "OpenEnd", "CloseStart", "CloseEnd"), heard);
    }
}
