/*
 * Exercises two chat-screen components against the server started by KeFuTestSupport. One is the
 * order-choosing dialog, which lists the user's orders from the server in a RecyclerView and
 * reports the tapped order through its choose callback. The other is KeFuChatDynamicFormRow, which
 * renders a form card from the message's dynamicForm attribute. A malformed attribute falls back
 * to the message text. A valid form gets one button per btnList entry, and a click on it posts to
 * the server and leaves the card in its submitted state.
 */
package com.android.tuhukefu;

import static com.android.tuhukefu.KeFuTestSupport.params;
import static com.android.tuhukefu.KeFuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.bean.DynamicOrderBtnBean;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.SelfHelpMenuBean;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.android.tuhukefu.widget.chatrow.KeFuChatDynamicFormRow;
import com.android.tuhukefu.widget.dialogframent.KeFuOrderChooseDialogFragment;
import com.dortemex.android.lib.tigertalk.mesage.MessageBuilder;
import com.dortemex.android.lib.tigertalk.mesage.TTSessionTypeEnum;
import com.dortemex.kefu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** K4: the chat screen's pieces against the stand-in KeFu server. */
@RunWith(RobolectricTestRunner.class)
public class KeFuChatPiecesTest {
    /**
     * Owns the gateway, socket server and host activity; it is started in setUp and stopped in
     * tearDown for each test.
     */
    private final KeFuTestSupport support = new KeFuTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void orderPickerListsTheServersOrdersAndReturnsTheChoice() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("sceneType", "order");
        // keFuParams carries the fixed test user whose orders the server returns; three are
        // expected below.
        bundle.putSerializable("keFuParams", params("tuhu_mendian01_android"));
        KeFuOrderChooseDialogFragment dialog = KeFuOrderChooseDialogFragment.newInstance(bundle);
        List<String> chosen = new ArrayList<>();
        dialog.setChooseCallback((sceneType, orderId, btn) -> chosen.add(sceneType + " " + orderId + " " + btn.getSendMsg()));
        dialog.show(support.host.getSupportFragmentManager(), "orders");
        // The dialog loads its orders asynchronously, so the main looper is pumped until the view
        // exists and the recycler has an adapter.
        waitFor(() -> dialog.getView() != null && ((RecyclerView) dialog.getView().findViewById(R.id.recycler)).getAdapter() != null);
        RecyclerView recycler = dialog.getView().findViewById(R.id.recycler);
        assertEquals("请选择您要咨询的订单", ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, recycler.getAdapter().getItemCount());
        // The recycler is measured and laid out by hand at 1080 by 1920 so its rows get bound view
        // holders; findViewHolderForAdapterPosition only finds holders that have been laid out.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder second = recycler.findViewHolderForAdapterPosition(1);
        assertEquals("小保养套餐", ((TextView) second.itemView.findViewById(R.id.tv_order_title)).getText().toString());
        second.itemView.findViewById(R.id.tv_choose).performClick();
        // The choice arrives as sceneType, order id and the button's send message joined by
        // spaces; the order id shows twice because the send message contains it too.
        assertEquals("order TH2024052000002 我要咨询订单 TH2024052000002", chosen.get(0));
    }

    @Test
    public void formCardWithoutAFormShowsTheMessageText() {
        KeFuMessage message = new KeFuMessage(MessageBuilder.createTextMessage("kefu-agent-01", TTSessionTypeEnum.USERS, "请确认您的订单"));
        // An attribute that is not valid JSON must make the row fall back to the plain message
        // text and hide the button list.
        message.setAttribute("dynamicForm", "{not a form");
        KeFuChatDynamicFormRow row = new KeFuChatDynamicFormRow(support.host, message, 0, emptyAdapter());
        row.setUpView(message, 0, null);
        assertEquals("请确认您的订单", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.ll_btn_list).getVisibility());
    }

    @Test
    public void formButtonPostsToTheServerAndTheCardTakesTheAnswer() throws Exception {
        KeFuMessage message = new KeFuMessage(MessageBuilder.createTextMessage("kefu-agent-01", TTSessionTypeEnum.USERS, "确认"));
        // clickingReqParam is itself a JSON string nested inside the form, hence the doubled
        // escaping; it is what the card later shows as its other info.
        message.setAttribute("dynamicForm", "{\"title\":\"是否确认到店时间\",\"btnList\":[{\"btnDisplayName\":\"确认\",\"btnStyle\":\"btn-high\","
                + "\"reqType\":\"callapi\",\"reqMethod\":\"POST\",\"clickingReqUrl\":\"/kefuapi/form/submit\",\"clickingReqParam\":\"{\\\"choice\\\":\\\"yes\\\"}\"}]}");
        List<String> refreshed = new ArrayList<>();
        KeFuChatDynamicFormRow row = new KeFuChatDynamicFormRow(support.host, message, 0, emptyAdapter());
        row.setUpView(message, 0, new KeFuMessageItemClickListener() {
            @Override public void onSelfHelpMenuClick(SelfHelpMenuBean menu) { }
            @Override public void onFromClick(String content) { }
            @Override public void onUrlClick(String url) { }
            // The row calls notifyMessageList once the post has been answered, so this list
            // doubles as the signal that the round trip finished.
            @Override public void notifyMessageList() { refreshed.add("list"); }
        });
        LinearLayout buttons = row.findViewById(R.id.ll_btn_list);
        assertEquals("确认", ((TextView) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        waitFor(() -> !refreshed.isEmpty());
        // setUpView runs again to redraw the row from the message, which now holds the submitted
        // state.
        row.setUpView(message, 0, null);
        assertEquals("已提交", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("{\"choice\":\"yes\"}", ((TextView) row.findViewById(R.id.tv_other_info)).getText().toString());
    }

    private static BaseAdapter emptyAdapter() {
        // An empty ArrayAdapter with a zero layout id; the row is handed an adapter with no items.
        return new android.widget.ArrayAdapter<String>(org.robolectric.RuntimeEnvironment.getApplication(), 0);
    }
}
