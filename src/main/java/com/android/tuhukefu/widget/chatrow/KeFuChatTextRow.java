/*
 * Binds a text message to its row: bubble side by direction, the text with a tap that opens media,
 * a long-press copy menu, a self-help menu list parsed from the message attributes, and the
 * sending status. The base constructor inflates the layout and looks up the views, and setUpView
 * later rebinds the row to each message.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.SelfHelpMenuBean;
import com.android.tuhukefu.ui.KeFuShowVideoActivity;
import com.android.tuhukefu.ui.ShowBigImageActivity;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.widget.adapter.SelfHelpMenuAdapter;
import com.android.tuhukefu.widget.dialogframent.LongClickMenuDialogFragment;
import com.dortemex.kefu.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A text message (media show their kind and open on a tap): the text, copied from a long-press menu, and the self-help menu a
 * service message offers (attribute "selfHelpMenu").
 */
public class KeFuChatTextRow extends KeFuChatRow {

    /**
     * Assigned from onFindViewById while the base constructor runs; an initializer on these fields
     * would run afterwards and wipe them.
     */
    private TextView tvContent;
    private RecyclerView rvSelfHelp;

    public KeFuChatTextRow(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Inflates straight into this row, which becomes the layout's parent.
        inflater.inflate(R.layout.kefu_row_text, this);
    }

    @Override
    protected void onFindViewById() {
        tvContent = findViewById(R.id.tv_content);
        rvSelfHelp = findViewById(R.id.rv_self_help);
        rvSelfHelp.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onSetUpView() {
        boolean received = message.getDirect() == KeFuMessage.Direct.RECEIVE;
        // Received messages sit at the start and sent ones at the end.
        setGravity(received ? Gravity.START : Gravity.END);
        tvContent.setText(message.getContent());
        // Only messages with a media URL react to a tap; videos open in the video screen, anything
        // else in the big-image screen.
        tvContent.setOnClickListener(message.getMediaUrl() == null ? null : v -> context.startActivity(message.isVideo()
                ? new Intent(context, KeFuShowVideoActivity.class).putExtra("videoUrl", message.getMediaUrl())
                : new Intent(context, ShowBigImageActivity.class).putExtra("imageUrl", message.getMediaUrl())));
        tvContent.setOnLongClickListener(v -> {
            // The menu needs a fragment manager, so other contexts get no menu, but the long press
            // is consumed either way.
            if (context instanceof FragmentActivity) {
                LongClickMenuDialogFragment.newInstance().setCallBack(action -> {
                    // Whatever action the menu reports, the full message content is copied.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("kefu", message.getContent()));
                }).show(((FragmentActivity) context).getSupportFragmentManager());
            }
            return true;
        });
        List<SelfHelpMenuBean> menus = null;
        try {
            // A missing attribute reads as "", which Gson parses to null, so the menu list stays
            // hidden; malformed JSON is ignored the same way.
            menus = new Gson().fromJson(KeFuCommonUtils.getMessageStringValue(message, "selfHelpMenu"), new TypeToken<List<SelfHelpMenuBean>>() {
            }.getType());
        } catch (JsonParseException ignored) {
        }
        if (menus == null || menus.isEmpty()) {
            rvSelfHelp.setVisibility(View.GONE);
        } else {
            // A fresh adapter is made on every bind, so a reused row never keeps the previous
            // message's menu.
            SelfHelpMenuAdapter menuAdapter = new SelfHelpMenuAdapter(message, itemClickListener, context);
            rvSelfHelp.setAdapter(menuAdapter);
            menuAdapter.setMenuList(menus);
            rvSelfHelp.setVisibility(View.VISIBLE);
        }
        onViewUpdate(message);
    }

    /** A sent message shows the spinner until the server has it, and the mark when it failed. */
    @Override
    protected void onViewUpdate(KeFuMessage msg) {
        boolean sent = msg.getDirect() == KeFuMessage.Direct.SEND;
        // Any other status hides both views, and received messages never show either.
        progressBar.setVisibility(sent && (msg.getStatus() == KeFuMessage.Status.CREATE || msg.getStatus() == KeFuMessage.Status.INPROGRESS) ? View.VISIBLE : View.GONE);
        statusView.setVisibility(sent && msg.getStatus() == KeFuMessage.Status.FAIL ? View.VISIBLE : View.GONE);
    }
}
