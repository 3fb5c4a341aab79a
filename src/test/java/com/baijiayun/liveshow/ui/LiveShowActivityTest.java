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
        LiveShowActivity.setGiftModels(Arrays.asList(rose));
        LiveShowActivity activity = enter("ST1002", "Ann");

        activity.findViewById(R.id.likeButton).performClick();
        activity.findViewById(R.id.likeButton).performClick();
        idle();
        assertEquals("2", ((TextView) activity.findViewById(R.id.tvLikeCount)).getText().toString());

        activity.findViewById(R.id.giftButton).performClick();
        RecyclerView gifts = activity.findViewById(R.id.giftContainer).findViewById(R.id.recyclerView);
        gifts.measure(0, 0);
        gifts.layout(0, 0, 400, 400);
        gifts.getChildAt(0).performClick();
        activity.findViewById(R.id.tvSendGift).performClick();
        idle();
        LiveRoom room = activity.getRouterViewModel().getLiveRoom();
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
        LiveSDK.registerRoom(1003, "key", room -> room.getLiveShowVM().setProducts(Arrays.asList(phone)));
        LiveSDK.registerJoinCode("ST1003", 1003, LPConstants.LPUserType.Student);
        List<LPLiveProductModel> bought = new ArrayList<>();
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
        activity.getRouterViewModel().getLiveRoom().getLiveShowVM().refreshProductList();
        idle();
        RecyclerView list = shop.getView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        list.getChildAt(0).findViewById(R.id.live_show_product_buy).performClick();
        assertEquals(Arrays.asList(phone), bought);
        LiveShowSDKWithUI.setShopProductCallback(null);
    }

    @Test
    public void aMessageSentFromTheSendBoxReachesTheChat() {
        LiveSDK.registerRoom(1004, "key", null);
        LiveSDK.registerJoinCode("ST1004", 1004, LPConstants.LPUserType.Student);
        LiveShowActivity activity = enter("ST1004", "Ann");

        activity.getRouterViewModel().actionShowSendMessageFragment.setValue("");
        idle();
        MessageSendFragment send = find(activity.getSupportFragmentManager().getFragments(), MessageSendFragment.class);
        EditText input = send.getDialog().findViewById(R.id.etMsgSend);
        input.setText("hello [smile]");
        send.getDialog().findViewById(R.id.tvSend).performClick();
        idle();

        LiveRoom room = activity.getRouterViewModel().getLiveRoom();
        assertEquals(1, room.getChatVM().getMessageCount());
        IMessageModel message = room.getChatVM().getMessage(0);
        assertEquals("hello [smile]", message.getContent());
        assertEquals("Ann", message.getFrom().getName());
    }
}
