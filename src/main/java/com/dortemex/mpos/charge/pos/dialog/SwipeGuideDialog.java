/*
 * A card-reading guide dialog with two tabs, chip insert and magnetic swipe, sized to 85% of the
 * screen width. Tapping a tab sets the guide text, highlights that tab's label and indicator bar,
 * dims the other tab, and swaps in and starts that tab's frame animation. The tabReset flag makes
 * the chip tab the starting state on the first focus gain after each showing. onStop clears the
 * flag, so the next showing resets again. The OK label dismisses the dialog.
 */
package com.dortemex.mpos.charge.pos.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.mpos.R;

public class SwipeGuideDialog extends Dialog {
    /**
     * Kept so the click listeners can read colour resources from the hosting activity.
     */
    private Activity activity;
    TextView tv_swipe_card,tv_insert_card,tv_insert_card_tag,tv_swipe_card_tag,tv_ok,tv_guide;
    ImageView iv_anim;
    /**
     * Holds whichever guide animation was started last; each tab switch replaces it.
     */
    protected AnimationDrawable animationDrawable;
    private LinearLayout ll_dialog;
    /**
     * True once the chip tab has been applied after the window gained focus; false again after
     * onStop.
     */
    private boolean tabReset;
    public SwipeGuideDialog(Activity context, int theme){
        super(context, theme);
        this.activity=context;
        setContentView(R.layout.sdk_dialog_swipe_guide);

        ll_dialog= (LinearLayout) findViewById(R.id.ll_dialog);
        iv_anim= (ImageView) findViewById(R.id.iv_anim);
        tv_guide= (TextView) findViewById(R.id.tv_guide);
        tv_insert_card= (TextView) findViewById(R.id.tv_insert_card);
        tv_swipe_card= (TextView) findViewById(R.id.tv_swipe_card);
        tv_insert_card_tag= (TextView) findViewById(R.id.tv_insert_card_tag);
        tv_swipe_card_tag= (TextView) findViewById(R.id.tv_swipe_card_tag);
        tv_ok= (TextView) findViewById(R.id.tv_ok);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Worked example: on a 1080 px wide display the dialog body becomes (int)(1080*0.85) = 918
        // px wide, and its height wraps its content.
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams((int)(dm.widthPixels*0.85),FrameLayout.LayoutParams.WRAP_CONTENT);
        ll_dialog.setLayoutParams(lp);

        // Chip tab: the same steps as the reset in onWindowFocusChanged, with no exception
        // handling here.
        tv_insert_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_guide.setText("芯片卡使用方式：芯片朝上");
                tv_insert_card.setTextColor(activity.getResources().getColor(R.color.head_colors));
                tv_swipe_card.setTextColor(activity.getResources().getColor(R.color.text_about_color));
                tv_swipe_card_tag.setBackgroundResource(R.color.alertdialog_line);
                tv_insert_card_tag.setBackgroundResource(R.color.scrollbar_color);
                iv_anim.setImageResource(R.drawable.insert_card_guide);
                // The cast requires insert_card_guide to inflate to an AnimationDrawable; the null
                // check only covers an ImageView left without a drawable.
                animationDrawable= (AnimationDrawable) iv_anim.getDrawable();
                if (animationDrawable!=null){
                    animationDrawable.start();
                }
            }
        });

        // Swipe tab: the mirror of the chip handler, with the roles of the two labels and
        // indicator bars swapped.
        tv_swipe_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_guide.setText("磁条卡使用方式：磁条朝下");
                tv_swipe_card.setTextColor(activity.getResources().getColor(R.color.head_colors));
                tv_insert_card.setTextColor(activity.getResources().getColor(R.color.text_about_color));
                tv_insert_card_tag.setBackgroundResource(R.color.alertdialog_line);
                tv_swipe_card_tag.setBackgroundResource(R.color.scrollbar_color);
                iv_anim.setImageResource(R.drawable.swipe_guide);
                animationDrawable= (AnimationDrawable) iv_anim.getDrawable();
                if (animationDrawable!=null){
                    animationDrawable.start();
                }
            }
        });

        // Dismissing stops the dialog, so onStop runs and the tab reset is re-armed.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        // Clearing the flag here makes the next show() land on the chip tab, whichever tab was
        // open when the dialog closed.
        tabReset=false;
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The first focus gain after the dialog is shown resets it to the chip-card tab and
        // starts its animation; later focus changes keep the selected tab. Errors are printed and ignored.
        if (!hasFocus || tabReset) {
            return;
        }
        // The flag is set before the try block, so if a view update throws, the reset is not
        // retried on later focus gains until onStop runs.
        tabReset=true;
        try {
            tv_guide.setText("芯片卡使用方式：芯片朝上");
            tv_insert_card.setTextColor(activity.getResources().getColor(R.color.head_colors));
            tv_swipe_card.setTextColor(activity.getResources().getColor(R.color.text_about_color));
            tv_swipe_card_tag.setBackgroundResource(R.color.alertdialog_line);
            tv_insert_card_tag.setBackgroundResource(R.color.scrollbar_color);
            iv_anim.setImageResource(R.drawable.insert_card_guide);
            animationDrawable= (AnimationDrawable) iv_anim.getDrawable();
            if (animationDrawable!=null){
                animationDrawable.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
