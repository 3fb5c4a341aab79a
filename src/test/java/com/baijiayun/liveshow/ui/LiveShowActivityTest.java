/*
 * Drives LiveShowActivity end to end with rooms and join codes registered in LiveSDK. enter opens
 * a room through LiveShowSDKWithUI.enterRoom on a plain host activity, builds the activity
 * Robolectric was asked to start, and idles the main looper. Each test registers its own room
 * number and join code and acts through views or the router view model's live data. It then idles
 * the looper so posted work runs and checks the room model or the screen. find searches nested
 * child fragment managers for dialogs and panels. The After hook resets the RxJava scheduler hook
 * that the red packet test replaces.
 */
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
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveshow.ui.chat.ChatPadFragment;
import com.baijiayun.liveshow.ui.chat.MessageSendFragment;
import com.baijiayun.liveshow.ui.shop.ShopContainerFragment;
import com.baijiayun.liveshow.ui.shop.ShopFragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import android.Manifest;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.liveshow.ui.toolbox.more.cdn.LiveShowCdnDialogFragment;
import com.baijiayun.liveshow.ui.toolbox.speak.StudentSpeakMenuDialogFragment;
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketFragment;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveShowActivityTest {

    private LiveShowActivity enter(String code, String name) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // enterRoom only asks the host to start LiveShowActivity; Robolectric records the intent
        // instead of launching it, so the activity is built from that intent by hand.
        LiveShowSDKWithUI.enterRoom(host, new LPJoinCodeEnterRoomModel(code, name));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        LiveShowActivity activity = Robolectric.buildActivity(LiveShowActivity.class, intent).setup().get();
        // Idling lets work posted to the main looper during entry finish before the tests look at
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aJoinCodeEntersTheRoomInItsRoleAndShowsTheRoom() {
        // registerRoom takes a setup action for the room, here one that sets its title, and
        // registerJoinCode ties ST1001 to that room in the student role.
        LiveSDK.registerRoom(1001, "key", room -> room.getRoomInfo().title = "Spring sale");
        LiveSDK.registerJoinCode("ST1001", 1001, LPConstants.LPUserType.Student);
        LiveShowActivity activity = enter("ST1001", "Ann");

        LiveRoom room = activity.getRouterViewModel().getLiveRoom();
        assertEquals("Ann", room.getCurrentUser().getName());
        assertEquals(LPConstants.LPUserType.Student, room.getCurrentUser().getType());
        assertTrue(activity.getRouterViewModel().actionNavigateToMain.getValue());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ChatPadFragment));
    }

    /**
     * Depth-first search that checks each fragment itself and then, only if it is added, its child
     * manager's fragments; the first match by type wins, and null means none was found.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void likesCountUpAndASentGiftShowsAndCounts() {
        LiveSDK.registerRoom(1002, "key", null);
        LiveSDK.registerJoinCode("ST1002", 1002, LPConstants.LPUserType.Student);
        LPLiveGiftModel rose = new LPLiveGiftModel();
        rose.name = "rose";
        rose.price = "1";
        // The gift list is set before the room is entered, and its single gift is the first row
        // clicked below.
        LiveShowActivity.setGiftModels(Arrays.asList(rose));
        LiveShowActivity activity = enter("ST1002", "Ann");

        activity.findViewById(R.id.likeButton).performClick();
        activity.findViewById(R.id.likeButton).performClick();
        idle();
        assertEquals("2", ((TextView) activity.findViewById(R.id.tvLikeCount)).getText().toString());

        activity.findViewById(R.id.giftButton).performClick();
        RecyclerView gifts = activity.findViewById(R.id.giftContainer).findViewById(R.id.recyclerView);
        // The gift recycler is laid out by hand at 400 by 400 so its rows exist as children to
        // click.
        gifts.measure(0, 0);
        gifts.layout(0, 0, 400, 400);
        gifts.getChildAt(0).performClick();
        activity.findViewById(R.id.tvSendGift).performClick();
        idle();
        LiveRoom room = activity.getRouterViewModel().getLiveRoom();
        // The sent gift must be tallied with count 1 in the live show view model, and the router's
        // gift-send live data must hold that gift.
        assertEquals(1, room.getLiveShowVM().getGiftAll().get(0).count);
        assertEquals("rose", activity.getRouterViewModel().getActionLiveGiftSend().getValue().name);
    }

    @Test
    public void aStudentBuysAProductOfTheShelfThroughTheHostCallback() {
        LPLiveProductModel phone = new LPLiveProductModel();
        phone.id = "p1";
        phone.name = "phone";
        phone.isOnShelf = true;
        phone.price = 99;
        phone.buyUrl = "https://shop.example/p1";
        LPLiveProductModel cover = new LPLiveProductModel();
        cover.id = "p2";
        cover.name = "cover";
        cover.isOnShelf = true;
        // The products are set during room setup; only the first carries a price and a buy URL.
        LiveSDK.registerRoom(1003, "key", room -> room.getLiveShowVM().setProducts(Arrays.asList(phone, cover)));
        LiveSDK.registerJoinCode("ST1003", 1003, LPConstants.LPUserType.Student);
        List<LPLiveProductModel> bought = new ArrayList<>();
        // The host callback is static on LiveShowSDKWithUI, which is why it is set back to null at
        // the end.
        LiveShowSDKWithUI.setShopProductCallback(new LiveShowSDKWithUI.LPShopProductCallback() {
            public void onProductShelfStateChanged(android.content.Context c, LPLiveProductModel p, boolean onShelf) {}
            public void onExplainProduct(android.content.Context c, com.baijiayun.liveuibase.widgets.webview.ControllerWebView w, LPLiveProductModel p) {}
            public void onOpenProductDetail(android.content.Context c, com.baijiayun.liveuibase.widgets.webview.ControllerWebView w, LPLiveProductModel p) {}
            public void onOpenBrowserToBuy(android.content.Context c, com.baijiayun.liveuibase.widgets.webview.ControllerWebView w, LPLiveProductModel p) {
                bought.add(p);
            }
        });
        LiveShowActivity activity = enter("ST1003", "Ann");

        activity.findViewById(R.id.shopButton).performClick();
        idle();
        ShopFragment shop = find(activity.getSupportFragmentManager().getFragments(), ShopFragment.class);
        assertNotNull(shop);
        // The list is refreshed after the shop fragment has been found, so its adapter receives
        // both products.
        activity.getRouterViewModel().getLiveRoom().getLiveShowVM().refreshProductList();
        idle();
        RecyclerView list = shop.getView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        // each product row is as tall as its content, so both rows show in the list
        assertEquals(2, list.getChildCount());
        // Buy on the first row must reach onOpenBrowserToBuy with that row's product and nothing
        // else.
        list.getChildAt(0).findViewById(R.id.live_show_product_buy).performClick();
        assertEquals(Arrays.asList(phone), bought);
        LiveShowSDKWithUI.setShopProductCallback(null);
    }

    @Test
    public void aMessageSentFromTheSendBoxReachesTheChat() {
        LiveSDK.registerRoom(1004, "key", null);
        LiveSDK.registerJoinCode("ST1004", 1004, LPConstants.LPUserType.Student);
        LiveShowActivity activity = enter("ST1004", "Ann");

        // Setting this live data opens the send dialog directly, without clicking the chat
        // container.
        activity.getRouterViewModel().actionShowSendMessageFragment.setValue("");
        idle();
        MessageSendFragment send = find(activity.getSupportFragmentManager().getFragments(), MessageSendFragment.class);
        EditText input = send.getDialog().findViewById(R.id.etMsgSend);
        // The bracketed tag must come back unchanged in the sent message's content.
        input.setText("hello [smile]");
        send.getDialog().findViewById(R.id.tvSend).performClick();
        idle();

        LiveRoom room = activity.getRouterViewModel().getLiveRoom();
        assertEquals(1, room.getChatVM().getMessageCount());
        IMessageModel message = room.getChatVM().getMessage(0);
        assertEquals("hello [smile]", message.getContent());
        assertEquals("Ann", message.getFrom().getName());
    }

    @Test
    public void messagesOfOthersBeyondTheListShowTheNewMessageReminder() {
        LiveSDK.registerRoom(1008, "key", null);
        LiveSDK.registerJoinCode("ST1008", 1008, LPConstants.LPUserType.Student);
        LiveShowActivity activity = enter("ST1008", "Ann");
        LiveRoom room = activity.getRouterViewModel().getLiveRoom();

        // Ten messages from another user, each with its own id, are received through the chat view
        // model; the reminder must then read the live_room_new_chat_message string formatted with
        // 10.
        for (int i = 0; i < 10; i++) {
            LPMessageModel message = new LPMessageModel();
            message.id = "m" + i;
            message.from = new LPUserModel("u2", "2", "Bob", LPConstants.LPUserType.Student);
            message.content = "hi " + i;
            room.getChatVM().receiveMessage(message);
        }
        idle();
        TextView reminder = activity.findViewById(R.id.activity_live_room_new_message_reminder);
        assertEquals(activity.getString(R.string.live_room_new_chat_message, 10), reminder.getText().toString());
    }

    @Test
    public void retryAfterAnErrorInTheRoomShowsTheRoomOnceAndFollowsTheNewEntry() {
        LiveSDK.registerRoom(1009, "key", null);
        LiveSDK.registerJoinCode("ST1009", 1009, LPConstants.LPUserType.Student);
        LiveShowActivity activity = enter("ST1009", "Ann");

        // Posting an error shows the error dialog, whose positive button is clicked next to retry.
        activity.getRouterViewModel().actionShowError.setValue(new com.baijiayun.livecore.context.LPError(-1, "kicked out"));
        idle();
        activity.findViewById(R.id.live_base_dialog_positive_red).performClick();
        idle();
        // After the retry there must still be one chat pad and one header child, and likes count
        // from 1 again, so the room was shown once and follows the new entry.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ChatPadFragment).count());
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.headerContainer)).getChildCount());
        activity.findViewById(R.id.likeButton).performClick();
        idle();
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvLikeCount)).getText().toString());
    }

    @Test
    public void theIntegratorsConflictListenerHearsALoginConflict() {
        LiveSDK.registerRoom(1010, "key", null);
        LiveSDK.registerJoinCode("ST1010", 1010, LPConstants.LPUserType.Student);
        List<LPConstants.LPEndType> heard = new ArrayList<>();
        // The conflict listener is static and is reset to null at the end, so later tests see
        // none.
        LiveShowSDKWithUI.setEnterRoomConflictListener((context, type, exit) -> heard.add(type));
        LiveShowActivity activity = enter("ST1010", "Ann");

        // An error with ERROR_LOGIN_CONFLICT must reach the integrator's listener exactly once.
        activity.getRouterViewModel().actionShowError.setValue(new com.baijiayun.livecore.context.LPError(LiveRoom.ERROR_LOGIN_CONFLICT, "conflict"));
        idle();
        assertEquals(1, heard.size());
        LiveShowSDKWithUI.setEnterRoomConflictListener(null);
    }

    @After
    public void resetSchedulers() {
        // Undoes the computation scheduler hook that the red packet test installs, so other tests
        // get RxJava's default schedulers.
        RxJavaPlugins.reset();
    }

    @Test
    public void aViewerSwitchesTheCdnLineOfTheMixedStream() {
        LiveSDK.registerRoom(1005, "key", room -> {
            // Two CDN lines with mix mode on make the CDN dialog offer lines for the mixed stream.
            room.getPlayer().setCdnCount(2);
            room.getSpeakQueueVM().setMixModeOn(true);
        });
        LiveSDK.registerJoinCode("ST1005", 1005, LPConstants.LPUserType.Student);
        LiveShowActivity activity = enter("ST1005", "Ann");

        activity.getRouterViewModel().getShowCdnFragment().setValue(kotlin.Unit.INSTANCE);
        idle();
        LiveShowCdnDialogFragment cdn = find(activity.getSupportFragmentManager().getFragments(), LiveShowCdnDialogFragment.class);
        // The dialog's container holds a RadioGroup with one button per CDN line.
        RadioGroup lines = (RadioGroup) ((android.view.ViewGroup) cdn.getView().findViewById(R.id.fl_container)).getChildAt(0);
        assertEquals(2, lines.getChildCount());
        ((RadioButton) lines.getChildAt(1)).setChecked(true);
        assertEquals(1, activity.getRouterViewModel().getLiveRoom().getPlayer().getCdnIndexOfMixStream());
    }

    @Test
    public void aStudentAppliesToSpeakAndPublishesOnceTheTeacherAgrees() {
        LiveSDK.registerRoom(1006, "key", null);
        LiveSDK.registerJoinCode("ST1006", 1006, LPConstants.LPUserType.Student);
        // Camera and microphone permissions are granted up front so that the video speak request
        // is not held up by a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveShowActivity activity = enter("ST1006", "Ann");
        LiveRoom room = activity.getRouterViewModel().getLiveRoom();

        activity.findViewById(R.id.studentSpeakButton).performClick();
        idle();
        StudentSpeakMenuDialogFragment menu = find(activity.getSupportFragmentManager().getFragments(), StudentSpeakMenuDialogFragment.class);
        menu.getView().findViewById(R.id.speak_menu_video_button).performClick();
        idle();
        // Applying puts the user in the apply list but must not start publishing until the teacher
        // answers.
        assertEquals(1, room.getSpeakQueueVM().getApplyList().size());
        assertTrue(!room.getRecorder().isPublishing());

        // The teacher's side is played by sending an agreeing response for the user's own id.
        room.getSpeakQueueVM().sendSpeakApplyResponse(true, room.getCurrentUser().getUserId());
        idle();
        assertTrue(room.getRecorder().isPublishing());
        assertTrue(room.getRecorder().isVideoAttached());
        assertEquals(Integer.valueOf(2), activity.getRouterViewModel().getSpeakStatus().getValue());
    }

    @Test
    public void aStudentRobsTheRedPacketRainAndSeesThePointsWon() {
        TestScheduler clock = new TestScheduler();
        // RxJava computation timers now run on the TestScheduler, so time only moves when the test
        // advances it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        LiveSDK.registerRoom(1007, "key", null);
        LiveSDK.registerJoinCode("ST1007", 1007, LPConstants.LPUserType.Student);
        LiveShowActivity activity = enter("ST1007", "Ann");
        LiveRoom room = activity.getRouterViewModel().getLiveRoom();
        LPRedPacketModel rain = new LPRedPacketModel();
        rain.id = "7";
        rain.amount = 20;
        rain.duration = 5;
        room.requestRedPacket(rain);
        idle();
        RedPacketFragment packets = find(activity.getSupportFragmentManager().getFragments(), RedPacketFragment.class);
        assertNotNull(packets);

        // Three seconds into the test clock, the second child of the packet view must be visible
        // so it can be clicked.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        idle();
        android.view.ViewGroup box = (android.view.ViewGroup) packets.getView();
        View rob = box.getChildAt(1);
        assertEquals(View.VISIBLE, rob.getVisibility());
        rob.performClick();
        idle();
        // Five more seconds, eight in all on the test clock, after which the first child's text
        // must report the points won.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        String state = ((TextView) box.getChildAt(0)).getText().toString();
        assertTrue(state, state.startsWith("抢到"));
    }
}
