/*
 * Tests the tabs of a live course page: comments sent over the IM group, the comment history, the
 * exam tab and the courseware tab. LiveTestSupport starts a ShopGateway before each test and stops
 * it after. It opens LiveDetailActivity for a course id and waits by idling the main looper. The
 * comment tests add a second IM member who joins the course group and collects the raw messages it
 * hears. The last test builds FileViewFragment alone in a plain FragmentActivity to check how it
 * behaves when its view is recreated. The packages listed in @Config are instrumented by
 * Robolectric.
 */
package com.dortemex.android.business.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.live.fragment.FileViewFragment;
import com.dortemex.android.business.live.interaction.LiveInteractionModel;
import com.tencent.imsdk.ImClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import gateway.ShopGateway;

/** B15: the course tabs: comments over the IM, the exam, the courseware. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.liteav", "com.tencent.rtmp"})
public class LiveCourseTabsTest {
    // The gateway's base URL is used to check the link that the exam tab opens.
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
    public void aCommentSentArrivesInTheListAndReachesTheGroup() throws Exception {
        // Course "3001" is the course whose group "live_group_3001" the member joins below.
        LiveDetailActivity activity = LiveTestSupport.open("3001").get();
        LiveTestSupport.waitForComments(activity);
        List<String> heard = new ArrayList<>();
        // User "20001" joins the course's group; each message it receives is added to heard as a
        // raw string.
        ImClient other = LiveTestSupport.member("20001", "live_group_3001", heard);

        EditText box = activity.findViewById(R.id.etComment);
        box.setText("动平衡多久做一次？");
        activity.findViewById(R.id.tvSendComment).performClick();
        // Waits until the last row of the comment list shows the text just sent, then checks that
        // the row is marked as the user's own and that the input box was cleared.
        LiveTestSupport.idleUntil(() -> "动平衡多久做一次？".equals(LiveTestSupport.lastComment(activity).getText()));

        assertTrue(LiveTestSupport.lastComment(activity).isMy());
        assertEquals("", box.getText().toString());
        LiveTestSupport.idleUntil(() -> !heard.isEmpty());
        // The group message is LiveInteractionModel as JSON; its userId "10001" is the sender, not
        // the listening member "20001".
        LiveInteractionModel sent = JSON.parseObject(heard.get(0), LiveInteractionModel.class);
        assertEquals("动平衡多久做一次？", sent.getText());
        assertEquals("10001", sent.getUserId());
        other.logout();
    }

    @Test
    public void anEmptyOrTooLongCommentIsNotSent() throws Exception {
        LiveDetailActivity activity = LiveTestSupport.open("3001").get();
        LiveTestSupport.waitForComments(activity);
        List<String> heard = new ArrayList<>();
        ImClient other = LiveTestSupport.member("20001", "live_group_3001", heard);
        // The row count before any click, so the test can show that neither rejected click added a
        // row.
        int rows = LiveTestSupport.adapter(activity).getData().size();

        // An empty box gives the toast "请输入文字". The second text has 31 characters, one past the
        // limit, and gives "最多只能输入30字".
        activity.findViewById(R.id.tvSendComment).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etComment)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        activity.findViewById(R.id.tvSendComment).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("最多只能输入30字", ShadowToast.getTextOfLatestToast());

        // A further idle lets any posted send work run before the test checks that no row was
        // added and nothing reached the group.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(rows, LiveTestSupport.adapter(activity).getData().size());
        assertTrue(heard.isEmpty());
        other.logout();
    }

    @Test
    public void theHistoryShowsVisibleCommentsOldestFirst() throws Exception {
        LiveDetailActivity activity = LiveTestSupport.open("3001").get();
        LiveTestSupport.waitForComments(activity);

        List<LiveInteractionModel> rows = LiveTestSupport.adapter(activity).getData();
        // The history for course 3001 yields two rows, the student's question first and the reply
        // second; the reply has type 2, which the assertion message names as the teacher.
        assertEquals(2, rows.size());
        assertEquals("老师好，胎压冬天要调高吗？", rows.get(0).getText());
        assertEquals("冬季按标准值上限，别超过。", rows.get(1).getText());
        assertEquals("teacher", 2, rows.get(1).getType());
    }

    @Test
    public void theExamTabOpensItsPage() throws Exception {
        LiveDetailActivity activity = LiveTestSupport.open("3003").get();
        // Waits until the exam button exists and has text; only then does it switch to page 2, the
        // third tab.
        LiveTestSupport.idleUntil(() -> activity.findViewById(R.id.btExam) != null
                && ((TextView) activity.findViewById(R.id.btExam)).length() > 0);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        TextView exam = activity.findViewById(R.id.btExam);
        assertEquals("开始答题", exam.getText().toString());

        exam.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = page.getStringExtra("url");
        // The link is the gateway base URL plus the exam path, and its query carries examId 9103
        // and the attempt id 910310001.
        assertTrue(url, url.startsWith(gateway.baseUrl() + "/subPackages/exams/home/index?"));
        assertTrue(url, url.contains("examId=9103&userExamAttendResultId=910310001"));
    }

    @Test
    public void aCoursewareFileDownloadsAndShows() throws Exception {
        LiveDetailActivity activity = LiveTestSupport.open("3001").get();
        // Page 1 is the courseware. The file is downloaded from the gateway, and the view shows
        // the name and byte count, which must equal the length of the same file on disk.
        LiveTestSupport.idleUntil(() -> activity.findViewById(R.id.flRootView) != null);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        LiveTestSupport.idleUntil(() -> LiveTestSupport.shownText(activity.findViewById(R.id.flRootView)).startsWith("tyre-care.pdf"));

        File expected = new File("stubs/gateway/bizlive/tyre-care.pdf");
        assertEquals("tyre-care.pdf (" + expected.length() + " bytes)", LiveTestSupport.shownText(activity.findViewById(R.id.flRootView)));
    }

    @Test
    public void aCoursewareViewMadeAgainHoldsOneReader() {
        // Detaching and attaching the fragment destroys its view and creates it again; one child
        // afterwards shows that the recreated view holds only one reader view.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FileViewFragment fragment = FileViewFragment.newInstance("https://example.com/tyre-care.pdf", "pdf");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(1, ((ViewGroup) fragment.getView()).getChildCount());
    }
}
