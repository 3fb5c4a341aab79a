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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveEERoomActivityTest {

    static LiveEERoomActivity enter(String code, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveEERoomActivity.class);
        intent.putExtra("code", new LPJoinCodeEnterRoomModel(code, name));
        LiveEERoomActivity activity = Robolectric.buildActivity(LiveEERoomActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void aTeacherEntersThePortraitClassroom() {
        LiveSDK.registerRoom(2001, "key", room -> room.getRoomInfo().title = "Maths");
        LiveSDK.registerJoinCode("TE2001", 2001, LPConstants.LPUserType.Teacher);
        LiveEERoomActivity activity = enter("TE2001", "Mr Li");

        assertEquals("Maths", ((TextView) activity.findViewById(R.id.room_title_tv)).getText().toString());
        assertNotNull(find(activity.getSupportFragmentManager().getFragments(), LiveEEToolsFragment.class));
        assertNotNull(find(activity.getSupportFragmentManager().getFragments(), LiveEEPPTFragment.class));
    }
}
