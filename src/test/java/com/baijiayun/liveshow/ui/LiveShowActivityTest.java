package com.baijiayun.liveshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.liveshow.ui.chat.ChatPadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveShowActivityTest {

    private LiveShowActivity enter(String code, String name) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveShowSDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel(code, name));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        LiveShowActivity activity = Robolectric.buildActivity(LiveShowActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aJoinCodeEntersTheRoomInItsRoleAndShowsTheRoom() {
        LiveSDK.registerRoom(1001, "key", room -> room.getRoomInfo().title = "Spring sale");
        LiveSDK.registerJoinCode("ST1001", 1001, LPConstants.LPUserType.Student);
        LiveShowActivity activity = enter("ST1001", "Ann");

        LiveRoom room = activity.getRouterViewModel().getLiveRoom();
        assertEquals("Ann", room.getCurrentUser().getName());
        assertEquals(LPConstants.LPUserType.Student, room.getCurrentUser().getType());
        assertTrue(activity.getRouterViewModel().actionNavigateToMain.getValue());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ChatPadFragment));
    }
}
