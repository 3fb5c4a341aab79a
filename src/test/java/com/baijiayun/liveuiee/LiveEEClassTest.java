/*
 * Robolectric tests that drive LiveEERoomActivity for rooms and join codes registered with
 * LiveSDK, using the enter, find and idle helpers from LiveEERoomActivityTest. Each test seeds a
 * room through the registerRoom callback, enters it as a teacher or student, and triggers a
 * feature by setting a LiveData on the router view model or calling the room directly. It then
 * drains the main looper and checks views, fragments, dialogs, toasts or room state. Tests that
 * rely on timers or background work swap RxJava's computation or IO scheduler, and they reset
 * RxJavaPlugins in finally so later tests get the normal schedulers back.
 */
package com.baijiayun.liveuiee;

import static com.baijiayun.liveuiee.LiveEERoomActivityTest.enter;
import static com.baijiayun.liveuiee.LiveEERoomActivityTest.find;
import static com.baijiayun.liveuiee.LiveEERoomActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.chat.privatechat.ChatUsersContract;
import com.baijiayun.liveuibase.chat.privatechat.ChatUsersPresenter;
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketFragment;
import com.baijiayun.liveuibase.widgets.chat.ChatImgSaveModel;
import com.baijiayun.liveuiee.menu.pptmanage.PPTManageFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LiveEEClassTest {

    /**
     * Builds a document with only an id, a name and a page count, which is all the PPT manager
     * needs to list it and work out page offsets.
     */
    private static LPDocListViewModel.DocModel doc(String id, String name, int pages) {
        LPDocListViewModel.DocModel d = new LPDocListViewModel.DocModel();
        d.docId = id;
        d.name = name;
        d.totalPage = pages;
        return d;
    }

    @Test
    public void theTeacherPlaysAndDeletesCoursewareFromThePPTManager() {
        // The callback seeds the new room with algebra.pdf first, so geometry.pdf's pages come
        // after algebra's 3 pages in the deck.
        LiveSDK.registerRoom(2101, "key", room -> {
            room.getDocListVM().addDocument(doc("d1", "algebra.pdf", 3));
            room.getDocListVM().addDocument(doc("d2", "geometry.pdf", 2));
        });
        LiveSDK.registerJoinCode("TE2101", 2101, LPConstants.LPUserType.Teacher);
        LiveEERoomActivity activity = enter("TE2101", "Mr Li");

        activity.getRouterViewModel().actionShowPPTManager.setValue(true);
        idle();
        PPTManageFragment manager = find(activity.getSupportFragmentManager().getFragments(), PPTManageFragment.class);
        assertNotNull(manager);
        RecyclerView list = manager.getView().findViewById(R.id.window_course_ware_file_list_rl);
        // A RecyclerView creates its rows only during layout, so without measure and layout
        // getChildCount would still be 0.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        assertEquals(2, list.getChildCount());

        // geometry.pdf follows the 3 pages of algebra.pdf: it opens at its own first page
        list.getChildAt(1).performClick();
        // Page indexes run across the whole deck from 0: algebra.pdf takes 0, 1 and 2, so
        // geometry.pdf's first page is index 3.
        assertEquals(Integer.valueOf(3), activity.getRouterViewModel().notifyPPTPageCurrent.getValue());

        // A long click on the algebra.pdf row asks for confirmation, and idle lets the dialog show
        // before ShadowAlertDialog fetches it.
        list.getChildAt(0).performLongClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        LiveRoom room = activity.getRouterViewModel().getLiveRoom();
        assertEquals(2, room.getDocListVM().getDocList().size());
        // After the confirmation, d2 heads the document list, so algebra.pdf no longer comes
        // before it.
        assertEquals("d2", room.getDocListVM().getDocList().get(0).docId);
    }

    /**
     * Builds an online user whose userId and number are both the given id.
     */
    private static com.baijiayun.livecore.models.LPUserModel student(String id, String name) {
        com.baijiayun.livecore.models.LPUserModel u = new com.baijiayun.livecore.models.LPUserModel();
        u.userId = id;
        u.number = id;
        u.name = name;
        return u;
    }

    @Test
    public void aRollCallCountsDownAndShowsWhoAnswered() {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler timer now runs on the virtual clock, so the roll call
        // countdown moves only when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            LiveSDK.registerRoom(2103, "key", room -> {
                room.getOnlineUserVM().userIn(student("s1", "Ann"));
                room.getOnlineUserVM().userIn(student("s2", "Bob"));
            });
            LiveSDK.registerJoinCode("TE2103", 2103, LPConstants.LPUserType.Teacher);
            LiveEERoomActivity activity = enter("TE2103", "Mr Li");
            // Posting to showRollCall opens the roll call window that the following clicks use.
            activity.getRouterViewModel().showRollCall.setValue(new kotlin.Pair<>(0, null));
            idle();
            // Picks the 20-second duration and confirms it, which starts the countdown whose tip
            // view is checked below.
            activity.findViewById(R.id.tv_20s).performClick();
            activity.findViewById(R.id.tv_confirm).performClick();
            idle();
            assertNotNull(activity.findViewById(R.id.tv_countdown_tip));

            // Ann (s1) answers before the time is up, and advancing the clock a full 20 seconds
            // ends the countdown. The acknowledged and unacknowledged labels should then each
            // count 1, with Bob unanswered.
            activity.getRouterViewModel().getLiveRoom().getToolBoxVM().answerRollCall("s1");
            clock.advanceTimeBy(20, TimeUnit.SECONDS);
            idle();
            assertEquals("已答到(1)", ((TextView) activity.findViewById(R.id.tv_roll_call_ack_count)).getText().toString());
            assertEquals("未答到(1)", ((TextView) activity.findViewById(R.id.tv_roll_call_nack_count)).getText().toString());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aUsbPenBoardConnectsFromItsIconAndShowsSleep() {
        // The seeded room reports its pen board connection type as USB, so the icon should show
        // the USB drawables.
        LiveSDK.registerRoom(2102, "key", room -> room.getZxybvm().setConnectType(LPConstants.ZXYBConnectType.TYPE_USB));
        LiveSDK.registerJoinCode("TE2102", 2102, LPConstants.LPUserType.Teacher);
        LiveEERoomActivity activity = enter("TE2102", "Mr Li");
        LiveEEPPTFragment ppt = find(activity.getSupportFragmentManager().getFragments(), LiveEEPPTFragment.class);
        ImageView icon = ppt.getView().findViewById(R.id.writingboard_ble_icon);

        icon.performClick();
        idle();
        LiveRoom room = activity.getRouterViewModel().getLiveRoom();
        // getCreatedFromResId tells which drawable resource the icon was loaded from, so the check
        // confirms the USB connected image and not just any image.
        assertEquals(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS, room.getZxybvm().getConnectStatus());
        assertEquals(com.baijiayun.liveuibase.R.drawable.base_ic_writing_board_usb_connect, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Sleep is triggered on the room side, and both the status and the icon must follow it
        // without any click.
        room.getZxybvm().sleep();
        idle();
        assertEquals(com.baijiayun.liveuibase.R.drawable.base_ic_writing_board_usb_sleep, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP, room.getZxybvm().getConnectStatus());
    }

    @Test
    public void theUsersToMentionStayCompleteWhenOneLeavesBetweenPages() {
        LiveSDK.registerRoom(2104, "key", room -> {
            // 25 students, more than the 20 returned by the first loadMore below, so a second page
            // is needed.
            for (int i = 1; i <= 25; i++) room.getOnlineUserVM().userIn(student("s" + i, "Student " + i));
        });
        LiveSDK.registerJoinCode("TE2104", 2104, LPConstants.LPUserType.Teacher);
        LiveEERoomActivity activity = enter("TE2104", "Mr Li");
        // A view with empty callbacks is enough, because the test reads the presenter's list
        // directly through getCount and getUser.
        ChatUsersPresenter users = new ChatUsersPresenter(new ChatUsersContract.View() {
            public void setPresenter(ChatUsersContract.Presenter presenter) {}
            public void notifyDataChanged() {}
            public void showPrivateChatLabel(String chatName) {}
            public void privateChatUserChanged(boolean isEmpty) {}
        }, true);
        users.setRouter(activity.getRouterViewModel());
        users.loadMore();
        assertEquals(20, users.getCount());

        // s3 leaves after it was already listed on the first page, so the online list shrinks
        // between the two page loads.
        activity.getRouterViewModel().getLiveRoom().getOnlineUserVM().userOut("s3");
        users.loadMore();
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < users.getCount(); i++) shown.add(users.getUser(i).getUserId());
        Set<String> online = new HashSet<>();
        for (int i = 1; i <= 25; i++) if (i != 3) online.add("s" + i);
        // The set holds every shown user, so equality proves that no remaining student is skipped.
        // The count of 24 then proves that none appears twice and that s3 is gone.
        assertEquals(online, shown);
        assertEquals(24, users.getCount());
    }

    @Test
    public void aRedPacketRainRobbedEmptyDuringItsCountdownDoesNotStart() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            // A null callback leaves the room unseeded.
            LiveSDK.registerRoom(2105, "key", null);
            LiveSDK.registerJoinCode("ST2105", 2105, LPConstants.LPUserType.Student);
            LiveEERoomActivity activity = enter("ST2105", "Ann");
            LiveRoom room = activity.getRouterViewModel().getLiveRoom();
            // A rain with id 9 holding a single packet, which is why one rob request below is
            // enough to empty it.
            LPRedPacketModel rain = new LPRedPacketModel();
            rain.id = "9";
            rain.amount = 1;
            rain.duration = 5;
            room.requestRedPacket(rain);
            idle();
            RedPacketFragment packets = find(activity.getSupportFragmentManager().getFragments(), RedPacketFragment.class);
            assertNotNull(packets);

            // the only packet is taken before the countdown ends, so the rain is over before it starts
            room.requestCloudRobRedPacket(9).subscribe();
            idle();
            // Three virtual seconds let the countdown timers on the computation scheduler fire
            // after the packet is already taken.
            clock.advanceTimeBy(3, TimeUnit.SECONDS);
            idle();
            // The second child of the fragment's root is the view used to rob packets, and it must
            // stay hidden because nothing is left to take.
            View rob = ((ViewGroup) packets.getView()).getChildAt(1);
            assertEquals(View.GONE, rob.getVisibility());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChatPictureThatCannotBeDecodedIsReportedAsNotSaved() {
        // The trampoline runs IO-scheduled work at once on the calling thread, so the save has
        // finished by the time idle returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            LiveSDK.registerRoom(2106, "key", null);
            LiveSDK.registerJoinCode("ST2106", 2106, LPConstants.LPUserType.Student);
            LiveEERoomActivity activity = enter("ST2106", "Ann");
            activity.getRouterViewModel().saveChatPictureToGallery.setValue(new ChatImgSaveModel(null, new byte[]{1, 2, 3}));
            idle();
            // The toast text checked is the save-failure message.
            assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aFailedPictureInTheRowOfAnEarlierPictureKeepsNoTouchOfThatPicture() throws Exception {
        LiveSDK.registerRoom(2107, "key", null);
        LiveSDK.registerJoinCode("ST2107", 2107, LPConstants.LPUserType.Student);
        LiveEERoomActivity activity = enter("ST2107", "Ann");
        // The temporary file exists, so the first picture sends. The second path adds ".missing",
        // so that file does not exist and its message fails.
        File sent = File.createTempFile("sent", ".jpg");
        activity.getRouterViewModel().sendPictureMessage.setValue(sent.getPath());
        activity.getRouterViewModel().sendPictureMessage.setValue(sent.getPath() + ".missing");
        idle();
        RecyclerView list = activity.findViewById(R.id.chat_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The failed picture is the last chat item, and the earlier picture sits directly before
        // it.
        int failed = adapter.getItemCount() - 1;
        // One holder is bound first to the earlier picture and then rebound to the failed one, as
        // recycling would do. The failed row must not keep the touch listener set for the earlier
        // picture.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(failed - 1));
        adapter.bindViewHolder(row, failed - 1);
        adapter.bindViewHolder(row, failed);
        ImageView image = row.itemView.findViewById(R.id.item_chat_image);
        assertNull(shadowOf(image).getOnTouchListener());
    }

    @Test
    public void aStudentRefusingAnInvitationToSpeakSendsTheAnswerToTheRoom() {
        LiveSDK.registerRoom(2108, "key", null);
        LiveSDK.registerJoinCode("ST2108", 2108, LPConstants.LPUserType.Student);
        LiveEERoomActivity activity = enter("ST2108", "Ann");
        LiveRoom room = activity.getRouterViewModel().getLiveRoom();
        List<LPSpeakInviteConfirmModel> answers = new ArrayList<>();
        // Collects every speak-invite answer the room emits from here on.
        room.getObservableOfSpeakInviteRes().subscribe(answers::add);

        // Calling onSpeakInvite with 0 refuses the invitation, which should send exactly one
        // answer that carries the student's own id and an accept value of 0.
        new ToolsViewModel(activity.getRouterViewModel()).onSpeakInvite(0);
        assertEquals(1, answers.size());
        assertEquals(room.getCurrentUser().getUserId(), answers.get(0).userId);
        assertEquals(0, answers.get(0).accept);
    }
}
