/*
 * Adapts the chat's KeFuMessage list into rows and reuses each row only for the same kind of
 * message. The view type combines two checks: a non-empty dynamicForm attribute adds 2, and a
 * non-received direction adds 1. Types 2 and 3 therefore get form rows, and types 0 and 1 get text
 * rows.
 */
package com.android.tuhukefu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.widget.chatrow.KeFuChatDynamicFormRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatTextRow;

import java.util.List;

/**
 * The chat list: a form card for a message with a "dynamicForm" attribute, else a text row; rows are reused per
 * kind and direction.
 */
public class KeFuMessageAdapter extends BaseAdapter<KeFuMessage> {

    private final KeFuMessageItemClickListener itemClickListener;

    public KeFuMessageAdapter(Context context, List<KeFuMessage> list, KeFuMessageItemClickListener itemClickListener) {
        super(context, list);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which runs from 0 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        KeFuMessage message = getItem(position);
        int form = TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(message, "dynamicForm")) ? 0 : 2;
        // For example, a sent message with a form gives 2 + 1 = 3, and a received plain message
        // gives 0.
        return form + (message.getDirect() == KeFuMessage.Direct.RECEIVE ? 0 : 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeFuMessage message = getItem(position);
        // The list hands back only a row of the same view type, so the cast matches the kind
        // needed.
        KeFuChatRow row = (KeFuChatRow) convertView;
        if (row == null) {
            row = getItemViewType(position) >= 2 ? new KeFuChatDynamicFormRow(context, message, position, this)
                    : new KeFuChatTextRow(context, message, position, this);
        }
        // Rebinds on every call, because a reused row still shows the message it held before.
        row.setUpView(message, position, itemClickListener);
        return row;
    }
}
