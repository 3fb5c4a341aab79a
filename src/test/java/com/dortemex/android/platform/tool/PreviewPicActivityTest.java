/*
 * Robolectric tests of the picture preview screen with deletion enabled. Both tests open three
 * cache files at index 1 and delete the shown one through the confirm dialog. The first then
 * checks the removed file, the page counter and the list handed back on leaving; the second checks
 * the name shown next. The openToDelete helper builds the same setup with a display name set on
 * each model.
 */
package com.dortemex.android.platform.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dortemex.android.platform.tool.model.ViewPicCommonModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewPicActivityTest {

    @Test
    public void deletingThePictureShownRemovesItsFileAndTheRestComeBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<ViewPicCommonModel> pics = new ArrayList<>();
        // Each file holds three bytes; the assertions only look at paths, names and whether files
        // exist.
        for (String name : new String[]{"front.jpg", "side.jpg", "back.jpg"}) {
            File file = new File(app.getCacheDir(), name);
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            pics.add(new ViewPicCommonModel(file.getAbsolutePath()));
        }
        Intent intent = new Intent(app, PreviewPicActivity.class)
                .putExtra("pics", pics).putExtra("defaultIndex", 1).putExtra("isNeedDel", true);
        PreviewPicActivity<?> activity = Robolectric.buildActivity(PreviewPicActivity.class, intent).setup().get();

        activity.findViewById(R.id.iv_delete).performClick();
        // Deleting asks for confirmation first; clicking the dialog's positive button carries it
        // out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();

        assertFalse(new File(app.getCacheDir(), "side.jpg").exists());
        // After index 1 of three is removed, two pictures remain and the one shown is back.jpg,
        // the second of them, hence 2/2.
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.txt_page)).getText().toString());
        // Leaving by the back button finishes with RESULT_OK and hands back the remaining list
        // under the pics extra.
        activity.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<String> left = new ArrayList<>();
        for (Object pic : (List<?>) shadowOf(activity).getResultIntent().getSerializableExtra("pics")) {
            left.add(new File(((ViewPicCommonModel) pic).getUrl()).getName());
        }
        // The two remaining files keep their order, front before back.
        assertEquals(List.of("front.jpg", "back.jpg"), left);
    }

    @Test
    public void afterADeleteTheNameOfTheNextPictureIsShown() throws Exception {
        PreviewPicActivity<?> activity = openToDelete(1);
        activity.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();

        // The text shown is the display name set by openToDelete, without the .jpg extension.
        assertEquals("back", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Writes front.jpg, side.jpg and back.jpg to the cache directory and opens the preview at the
     * given index with deletion enabled. Each model's display name is the bare name, so the name
     * view can be told apart from the file name.
     */
    private static PreviewPicActivity<?> openToDelete(int index) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<ViewPicCommonModel> pics = new ArrayList<>();
        for (String name : new String[]{"front", "side", "back"}) {
            File file = new File(app.getCacheDir(), name + ".jpg");
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            ViewPicCommonModel pic = new ViewPicCommonModel(file.getAbsolutePath());
            pic.setDisplayName(name);
            pics.add(pic);
        }
        Intent intent = new Intent(app, PreviewPicActivity.class)
                .putExtra("pics", pics).putExtra("defaultIndex", index).putExtra("isNeedDel", true);
        return Robolectric.buildActivity(PreviewPicActivity.class, intent).setup().get();
    }
}
