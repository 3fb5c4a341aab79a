/*
 * Supplies the shared helpers for the LiveEERoomActivity tests and checks entering, re-entering
 * and recreating the room. enter builds the intent with the join code, runs the activity through
 * setup, and then drains the main looper so posted room work has finished. find searches the whole
 * fragment tree, including child fragments. The tests then check the title, the toolbar and PPT
 * fragments, single toasts and messages after a re-entry, and the hands-up list after a recreate.
 */
package com.baijiayun.liveuiee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.liveuiee.handuplist.LiveEEHandsUpListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveEERoomActivityTest {

    /**
     * The join-code model travels under the "code" extra. setup takes the activity through create,
     * start and resume before idle runs the main-looper tasks that entering the room posted.
     */
    static LiveEERoomActivity enter(String code, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveEERoomActivity.class);
        intent.putExtra("code", new LPJoinCodeEnterRoomModel(code, name));
        LiveEERoomActivity activity = Robolectric.buildActivity(LiveEERoomActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs every task queued on the paused main looper, so LiveData observers and posted UI
     * updates have finished before assertions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first and returns the first fragment of the requested type, or null if there
     * is none.
     */
    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            // A fragment that is not added has no host, and asking it for its child manager
            // throws, so only added fragments are searched further.
            T inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void aTeacherEntersThePortraitClassroom() {
        // The seeded title must reach the title bar once the teacher has entered.
        LiveSDK.registerRoom(2001, "key", room -> room.getRoomInfo().title = "Maths");
        LiveSDK.registerJoinCode("TE2001", 2001, LPConstants.LPUserType.Teacher);
        LiveEERoomActivity activity = enter("TE2001", "Mr Li");

        assertEquals("Maths", ((TextView) activity.findViewById(R.id.room_title_tv)).getText().toString());
        assertNotNull(find(activity.getSupportFragmentManager().getFragments(), LiveEEToolsFragment.class));
        assertNotNull(find(activity.getSupportFragmentManager().getFragments(), LiveEEPPTFragment.class));
    }

    @Test
    public void aTeacherWhoReEntersTheRoomHasOneToolbarThatToastsTheClassStartOnce() {
        LiveSDK.registerRoom(2002, "key", null);
        LiveSDK.registerJoinCode("TE2002", 2002, LPConstants.LPUserType.Teacher);
        LiveEERoomActivity activity = enter("TE2002", "Mr Li");

        activity.reEnterRoom(false, true);
        idle();
        // Counting toolbar fragments after the re-entry catches a second LiveEEToolsFragment added
        // beside the first.
        long tools = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LiveEEToolsFragment).count();
        assertEquals(1, tools);

        // Taking the toast count before class start isolates the toasts that this one event
        // raises.
        int toasts = ShadowToast.shownToastCount();
        activity.getRouterViewModel().getLiveRoom().requestClassStart();
        idle();
        assertEquals(1, ShadowToast.shownToastCount() - toasts);
    }

    @Test
    public void aStudentWhoReEntersTheRoomSendsAPictureOnce() throws Exception {
        LiveSDK.registerRoom(2003, "key", null);
        LiveSDK.registerJoinCode("ST2003", 2003, LPConstants.LPUserType.Student);
        LiveEERoomActivity activity = enter("ST2003", "Ann");

        activity.reEnterRoom(false, true);
        idle();
        java.io.File picture = java.io.File.createTempFile("photo", ".png");
        activity.getRouterViewModel().sendPictureMessage.setValue(picture.getPath());
        idle();
        // A single message proves that the re-entry did not leave a second observer sending the
        // same picture.
        assertEquals(1, activity.getRouterViewModel().getLiveRoom().getChatVM().getMessageCount());
    }

    @Test
    public void theHandsUpListIsShownAgainAfterTheRoomIsRecreated() {
        LiveSDK.registerRoom(2004, "key", null);
        LiveSDK.registerJoinCode("TE2004", 2004, LPConstants.LPUserType.Teacher);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveEERoomActivity.class);
        intent.putExtra("code", new LPJoinCodeEnterRoomModel("TE2004", "Mr Li"));
        // The controller is kept because recreate needs it, and enter returns only the activity.
        ActivityController<LiveEERoomActivity> room = Robolectric.buildActivity(LiveEERoomActivity.class, intent).setup();
        idle();
        room.get().findViewById(R.id.ivHandsUpImg).performClick();
        idle();

        room.recreate();
        idle();
        // The list opened by the hands-up icon must be found again among the fragments of the
        // recreated activity.
        assertNotNull(find(room.get().getSupportFragmentManager().getFragments(), LiveEEHandsUpListFragment.class));
    }
}
