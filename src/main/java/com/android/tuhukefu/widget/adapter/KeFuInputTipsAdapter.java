/*
 * Renders input-suggestion rows, each a bold TextView showing the item's content with the stored
 * keyword colored where it first appears. setKeyWord only stores the keyword, so rows already on
 * screen keep their old highlight until getView runs for them again.
 */
package com.android.tuhukefu.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.tuhukefu.adapter.BaseAdapter;
import com.android.tuhukefu.bean.InputTipsBean;
import com.dortemex.kefu.R;

import java.util.List;

public class KeFuInputTipsAdapter extends BaseAdapter<InputTipsBean> {

    /**
     * The substring to highlight; null or empty means nothing is colored.
     */
    private String keyWord;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public KeFuInputTipsAdapter(Context context, List<InputTipsBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TipsViewHolder holder = null;
        // A new row is inflated only when no recycled view is passed in, and its TextView is kept
        // in the view's tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kefu_item_input_tips, null);
            holder = new TipsViewHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (TipsViewHolder) convertView.getTag();
        }
        String content = list.get(position).getContent();
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(content);

        // Highlight the first occurrence of the keyword
        if (!TextUtils.isEmpty(keyWord)) {
            // Matching is case-sensitive and only the first hit is colored; e.g. content "tire
            // tire" with keyword "tire" colors indices 0 to 4 only.
            int keyIndex = content.indexOf(keyWord);
            if (keyIndex != -1) {
                spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF679BDD")), keyIndex, keyIndex + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // This bolds the whole text, not just the keyword, and is set on every bind so recycled
        // rows stay bold too.
        holder.contentView.getPaint().setFakeBoldText(true);

        holder.contentView.setText(spannableBuilder);
        return convertView;
    }

    private static class TipsViewHolder {
        private TextView contentView;
    }
}
