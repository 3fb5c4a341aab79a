/*
 * Tests LiveDetailActivity for a live course, a course not yet started and an ended course with a
 * replay. The tests cover the tabs and player layout, study-time counting, subscription, the
 * rating link, group messages shown as danmaku, and the share poster. LiveTestSupport starts and
 * stops a ShopGateway around each test and opens the activity by course id. Tests then idle the
 * main looper until the view they check exists. Several tests advance the looper's clock with
 * idleFor to reach timed events, such as study-time ticks and hiding the player status.
 */
package com.dortemex.android.business.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortemex.android.business.live.interaction.LiveInteractionModel;
import com.dortemex.android.business.live.view.LiveStatusView;
import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.platform.video.player.live.ThLivePlayer;
import com.dortemex.android.platform.video.player.vod2.ThVodPlayer;
import com.tencent.imsdk.ImClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import gateway.ShopGateway;

/** B14: a course live or in replay, subscription, rating, danmaku. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.liteav", "com.tencent.rtmp"})
public class LiveDetailActivityTest {
    // Tests read the bodies of requests this gateway received through LiveTestSupport.requested.
    private ShopGateway gateway;

    @Before
    public void start() throws Exception {
        gateway = LiveTestSupport.start();
    }

    @After
    public void stop() {
        LiveTestSupport.stop(gateway);
    }

    @Test
    public void aLiveCourseLoadsWithItsTabsAndPlaysInThePage() throws Exception {
        // Course "3001" is live, so the page should use the live player layout.
        LiveDetailActivity activity = LiveTestSupport.open("3001").get();
        View pages = activity.findViewById(R.id.view_pager);
        // The title lives in the course tab inside the pager, so the test waits until that tab is
        // inflated.
        LiveTestSupport.idleUntil(() -> pages.findViewById(R.id.tv_title) != null);

        assertEquals("轮胎换季保养实操", ((TextView) pages.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pager = (ViewPager) pages;
        assertEquals(4, pager.getAdapter().getCount());
        // The tab strip's first child holds one view per tab: index 1 is "课程" and index 3 is "考试".
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pg_tabs)).getChildAt(0);
        assertEquals("课程", LiveTestSupport.shownText(tabs.getChildAt(1)));
        assertEquals("考试", LiveTestSupport.shownText(tabs.getChildAt(3)));
        assertTrue("live layout", activity.getPlayer().findViewById(R.id.player) instanceof ThLivePlayer);
        // The danmaku view must be a direct child of the player container, so comments are drawn
        // over the video.
        assertTrue("danmaku over the video", activity.getDanmakuView().getParent() == activity.getPlayer().getContainer());
    }

    @Test
    public void aSecondStartOfThePlayerCountsStudyTimeOnce() throws Exception {
        LiveDetailActivity activity = LiveTestSupport.open("3001").get();
        LiveTestSupport.idleUntil(() -> activity.findViewById(R.id.view_pager).findViewById(R.id.tv_title) != null);
        // The duration is read once the page has loaded, so the check below measures only the time
        // after the second play call.
        long before = activity.getCurrentTotalDuration();

        activity.getPlayer().play("rtmp://live.academy.example/app/room3001");
        // Moves the looper clock 5 s. Exactly one 5 s tick is expected, so before + 5; a timer
        // started twice would give before + 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("one tick of 5 s", before + 5, activity.getCurrentTotalDuration());
    }

    @Test
    public void reEnteringALiveCourseBelowTheMinimumStartsTheCountAgain() throws Exception {
        // Stores 100 for user 10001 and course 3001 under the key the page reads. Reopening the
        // page brings the count back to 0, which the test name ties to being below the minimum.
        PreferenceStore.setLong(RuntimeEnvironment.getApplication(), "10001_3001_total_duration", 100);
        LiveDetailActivity activity = LiveTestSupport.open("3001").get();
        LiveTestSupport.idleUntil(() -> activity.findViewById(R.id.view_pager).findViewById(R.id.tv_title) != null);

        assertEquals(0, activity.getCurrentTotalDuration());
    }

    @Test
    public void anEndedCourseOffersItsReplayAndPlaysIt() throws Exception {
        String replay = "https://vod.academy.example/room3003.mp4";
        // Registers the replay URL with ShadowMediaPlayer as media lasting 60,000 ms and taking
        // 100 ms to prepare, so the player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(replay), null),
                new ShadowMediaPlayer.MediaInfo(60_000, 100));
        LiveDetailActivity activity = LiveTestSupport.open("3003").get();
        LiveTestSupport.idleUntil(() -> activity.findViewById(R.id.tv_look_video) != null
                && activity.findViewById(R.id.tv_look_video).isShown());
        // The status view is the parent of the end layout; its visibility is checked after the
        // replay starts.
        View status = (View) activity.findViewById(R.id.ll_live_end).getParent();

        activity.findViewById(R.id.tv_look_video).performClick();
        // After 1 s the replay uses ThVodPlayer and shows the mobile-data notice; 2 s more hides
        // the status view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue("replay layout", activity.getPlayer().findViewById(R.id.player) instanceof ThVodPlayer);
        TextView notice = activity.findViewById(R.id.tv_error_notice);
        assertEquals("playing over mobile data is told once", "当前正在使用移动网络", notice.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("the status gives way to the video", View.GONE, status.getVisibility());
    }

    @Test
    public void aNetworkErrorJustAfterTheMobileDataNoticeKeepsItsRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveStatusView status = new LiveStatusView(activity);
        activity.setContentView(status);
        status.onMobileNet();
        // An error reported straight after the mobile-data notice must survive that notice's timed
        // hide: 2 s later, the status view and its error notice are still visible.
        status.onError(v -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.VISIBLE, status.getVisibility());
        assertTrue(status.findViewById(R.id.tv_error_notice).isShown());
    }

    @Test
    public void subscribingACourseNotStartedReachesTheServerAndCountsTheUser() throws Exception {
        // Course "3002" has not started, so its page offers "立即预约" and shows a subscriber count.
        LiveDetailActivity activity = LiveTestSupport.open("3002").get();
        LiveTestSupport.idleUntil(() -> activity.findViewById(R.id.tv_subscribe_num) != null
                && ((TextView) activity.findViewById(R.id.tv_subscribe_num)).length() > 0);
        TextView subscribe = activity.findViewById(R.id.tv_subscribe);
        assertEquals("立即预约", subscribe.getText().toString());

        subscribe.performClick();
        // Waits until the button reads "已预约". The count then reads 13, the button is disabled, and
        // the request body carries the course id "502".
        LiveTestSupport.idleUntil(() -> "已预约".contentEquals(subscribe.getText()));

        assertEquals("13人已预约", ((TextView) activity.findViewById(R.id.tv_subscribe_num)).getText().toString());
        assertFalse(subscribe.isEnabled());
        assertTrue(LiveTestSupport.requested(gateway, "subscribeLiveCourse").contains("\"id\":\"502\""));
    }

    @Test
    public void anEndedCourseAsksForItsRatingLink() throws Exception {
        // Course "3003" has ended; on its own, the page asks for the rating link with
        // questionnaire "73" and course id "503", then shows the rate button.
        LiveDetailActivity activity = LiveTestSupport.open("3003").get();
        LiveTestSupport.idleUntil(() -> !LiveTestSupport.requested(gateway, "getQuestionnaireLink").isEmpty());

        String sent = LiveTestSupport.requested(gateway, "getQuestionnaireLink");
        assertTrue(sent, sent.contains("\"questionnaireId\":\"73\"") && sent.contains("\"id\":\"503\""));
        View rate = activity.findViewById(R.id.tvCommentLive);
        assertEquals(View.VISIBLE, rate.getVisibility());
    }

    @Test
    public void aGroupMessageWhileLiveShowsAsDanmakuAndInTheList() throws Exception {
        LiveDetailActivity activity = LiveTestSupport.open("3001").get();
        TextView people = LiveTestSupport.waitForComments(activity);
        String before = people.getText().toString();

        // A second IM client logs in as "20001" and joins the course group; joining raises the
        // shown member count by one.
        ImClient other = new ImClient(1400000000);
        other.login("20001", "sig-20001", null);
        other.joinGroup("live_group_3001", null);
        LiveTestSupport.idleUntil(() -> !people.getText().toString().equals(before));
        // The count reads like "12人"; stripping "人" and parsing gives 12, so the expected count is
        // 13.
        assertEquals(Integer.parseInt(before.replace("人", "")) + 1, Integer.parseInt(people.getText().toString().replace("人", "")));

        LiveInteractionModel message = new LiveInteractionModel();
        message.setUserId("20001");
        message.setUserName("刘强");
        message.setText("胎压要看哪里？");
        // The message is sent as LiveInteractionModel JSON, which is the same form the page parses
        // into a comment row.
        other.sendGroupMessage("live_group_3001", com.alibaba.fastjson.JSON.toJSONString(message), null);
        LiveTestSupport.idleUntil(() -> LiveTestSupport.lastComment(activity) != null
                && "胎压要看哪里？".equals(LiveTestSupport.lastComment(activity).getText()));
        assertFalse(LiveTestSupport.lastComment(activity).isMy());

        // The danmaku view may have zero size, so it is drawn on a bitmap at least 1×1 after 2 s
        // of looper time; drawing fills its list of shown items, which must hold exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View danmaku = activity.getDanmakuView();
        danmaku.draw(new Canvas(Bitmap.createBitmap(Math.max(1, danmaku.getWidth()), Math.max(1, danmaku.getHeight()), Bitmap.Config.ARGB_8888)));
        assertEquals(1, activity.getDanmakuView().getShownDanmakus().size());
        other.logout();
    }

    @Test
    public void theSharePosterCarriesTheRoomsCode() throws Exception {
        LiveDetailActivity activity = LiveTestSupport.open("3001").get();
        // Waits for the mini-program code request and the loaded title, then idles once more, so
        // the code image is in place before the poster opens.
        LiveTestSupport.idleUntil(() -> !LiveTestSupport.requested(gateway, "getWxMiniProgramCode").isEmpty()
                && activity.findViewById(R.id.view_pager).findViewById(R.id.tv_title) != null);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View poster = null;
        // The poster is the view of the ShareDialog fragment added by the share click; if none is
        // found, poster stays null and the next line throws.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dortemex.android.business.live.dialog.ShareDialog) poster = f.getView();
        }
        ImageView code = poster.findViewById(R.id.iv_dialog_QR_code);
        Bitmap image = ((android.graphics.drawable.BitmapDrawable) code.getDrawable()).getBitmap();
        // The 160-pixel width is that of the image the gateway returned, so it shows that the
        // server's code was used.
        assertEquals("the server's code, not one drawn here", 160, image.getWidth());
        assertEquals(View.GONE, poster.findViewById(R.id.tvOpenHint).getVisibility());
        assertEquals("轮胎换季保养实操", ((TextView) poster.findViewById(R.id.tv_dialog_title_in)).getText().toString());
    }
}
