package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.dortemex.kefu.R;

/**
 * One message of the chat list. The row inflates its layout for the message's direction; a sent message's
 * layout holds the spinner (progress_bar) and the failure mark (msg_status).
 */
public abstract class KeFuChatRow extends LinearLayout {

    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected KeFuMessage message;
    protected int position;
    protected KeFuMessageItemClickListener itemClickListener;
    protected ProgressBar progressBar;
    protected View statusView;

    public KeFuChatRow(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        onInflateView();
        progressBar = findViewById(R.id.progress_bar);
        statusView = findViewById(R.id.msg_status);
        onFindViewById();
    }

    /** Binds the row (new or reused) to a message. */
    public void setUpView(KeFuMessage message, int position, KeFuMessageItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        onSetUpView();
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    protected abstract void onViewUpdate(KeFuMessage msg);
}
