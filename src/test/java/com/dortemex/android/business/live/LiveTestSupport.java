package com.dortemex.android.business.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.live.interaction.LiveInteractionListAdapter;
import com.dortemex.android.business.live.interaction.LiveInteractionModel;
import com.tencent.imsdk.ImClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.dortemex.easygo.impl.HostServices;
import gateway.ShopGateway;

/** The gateway with the live routes, the app pointed at it (easygo.host), a signed-in user. */
final class LiveTestSupport {

    private LiveTestSupport() {
    }

    static ShopGateway start() throws Exception {
        ShopGateway gateway = ShopGateway.start(0);
        System.setProperty("easygo.host", gateway.baseUrl());
        HostServices.signIn(gateway, "zhangwei", "Shop@2024");
        return gateway;
    }

    static void stop(ShopGateway gateway) {
        System.clearProperty("easygo.host");
        gateway.stop();
    }

    /** The detail page as a caller would start it, shown. */
    static ActivityController<LiveDetailActivity> open(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("roomId", roomId);
        return Robolectric.buildActivity(LiveDetailActivity.class, intent).setup();
    }

    /** Runs the main looper until the condition holds (answers are delivered there), 10 s at most. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Bodies of the requests to a live endpoint so far, joined. */
    static String requested(ShopGateway gateway, String endpoint) {
        StringBuilder sb = new StringBuilder();
        for (ShopGateway.Request r : gateway.received()) {
            if (r.path.endsWith("/" + endpoint)) sb.append(r.bodyText()).append(r.query);
        }
        return sb.toString();
    }

    /** The interaction tab, once the history is shown and the IM heard: its viewer count. */
    static TextView waitForComments(LiveDetailActivity activity) throws InterruptedException {
        idleUntil(() -> adapter(activity) != null && !adapter(activity).getData().isEmpty());
        return activity.findViewById(R.id.tvCurrentPeople);
    }

    static LiveInteractionListAdapter adapter(LiveDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvLiveComment);
        return list == null ? null : (LiveInteractionListAdapter) list.getAdapter();
    }

    static LiveInteractionModel lastComment(LiveDetailActivity activity) {
        List<LiveInteractionModel> rows = adapter(activity).getData();
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** Another member of the course's IM group; what it hears goes into the list. */
    static ImClient member(String userId, String groupId, List<String> heard) throws InterruptedException {
        ImClient member = new ImClient(1400000000);
        member.setListener(new ImClient.Listener() {
            @Override
            public void onGroupMessage(String group, String senderId, String data) {
                heard.add(data);
            }

            @Override
            public void onMemberEnter(String group, int count) {
            }

            @Override
            public void onMemberLeave(String group) {
            }

            @Override
            public void onKickedOffline() {
            }
        });
        member.login(userId, "sig-" + userId, null);
        member.joinGroup(groupId, null);
        shadowOf(Looper.getMainLooper()).idle();
        return member;
    }

    /** The text a view shows, found among its children. */
    static String shownText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = shownText(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) return text;
            }
        }
        return "";
    }
}
