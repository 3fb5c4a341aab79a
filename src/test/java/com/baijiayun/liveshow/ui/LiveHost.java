package com.baijiayun.liveshow.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveshow.ui.chat.MessageSendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.dortemex.easygo.AppHost;

/**
 * The live-class UI as a caller uses it: a room set up in the live-core stand-in, entered with its join code through
 * LiveShowSDKWithUI.enterRoom; a chat message typed and sent. Prints the room screen's title and the message, and
 * writes the screen to target/live.png. Not part of the test run: `mvn -B -o test -Dtest=LiveHost` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveHost {

    @Test
    public void start() throws Exception {
        LiveSDK.registerRoom(3001, "partner-key", room -> room.getRoomInfo().title = "轮胎保养直播课");
        LiveSDK.registerJoinCode("ST3001", 3001, LPConstants.LPUserType.Student);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveShowSDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel("ST3001", "Ann"));
        LiveShowActivity room = Robolectric.buildActivity(LiveShowActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== room title: " + ((TextView) room.findViewById(R.id.tvPresenterName)).getText());

        room.findViewById(R.id.llChatContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MessageSendFragment send = (MessageSendFragment) room.getSupportFragmentManager().findFragmentByTag("MessageSendFragment");
        ((TextView) send.getDialog().findViewById(R.id.etMsgSend)).setText("请问机油多久换一次？");
        send.getDialog().findViewById(R.id.tvSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IMessageModel sent = room.getRouterViewModel().getLiveRoom().getChatVM().getMessage(0);
        System.out.println("== chat: " + sent.getFrom().getName() + ": " + sent.getContent());
        AppHost.screenshot(room.getWindow().getDecorView(), "target/live.png");
    }
}
