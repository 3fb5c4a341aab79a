/*
 * One row of the interaction list. The constructor inflates its own layout and looks up every
 * child once. updateView first hides all parts, then reveals some according to the model's status:
 * -1 shows an info line, 1 and 2 show the ask button with a start or end label, 3 adds nothing,
 * and any other status draws a chat bubble. The bubble sits at the end for the user's own student
 * messages and at the start for others, styled as teacher (types 2, 3) or student (types 0, 1).
 * Non-empty message text is shown in the bubble after the switch, whatever the status.
 */
package com.dortemex.android.business.live.interaction;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.dortemex.android.business.live.LiveAppManager;
import com.dortemex.android.business.live.R;

/**
 * Description : 互动列表Item view
 * <p>
 * <p>
 * <p>
 */
public class LiveCommentView extends FrameLayout {

    /**
     * Final references found once in the constructor; updateView only changes their visibility,
     * text and styling.
     */
    private final TextView infoView;
    private final TextView otherNameView;
    private final TextView myNameView;
    private final FrameLayout commentContainer;
    private final QMUIRoundFrameLayout commentBubble;
    private final TextView commentView;
    private final QMUIRoundButton askButton;

    private final ImageView otherHeadView;
    private final ImageView myHeadView;

    private final QMUIRoundLinearLayout teacherBadge;

    /**
     * Delegates with null attributes, so code-created rows use the layout's own defaults.
     */
    public LiveCommentView(Context context) {
        this(context, null);
    }

    public LiveCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化视图
        LayoutInflater.from(context).inflate(R.layout.business_live_comment_view, this, true);

        // The layout was inflated with attachToRoot true, so these lookups find children of this
        // view itself.
        infoView = findViewById(R.id.tvInfo);

        otherNameView = findViewById(R.id.tvOtherUserName);
        myNameView = findViewById(R.id.tvMyUserName);

        commentContainer = findViewById(R.id.flComment);
        commentBubble = findViewById(R.id.btComment);
        commentView = findViewById(R.id.tvComment);
        askButton = findViewById(R.id.btStartAsk);
        otherHeadView = findViewById(R.id.ivOtherHead);
        myHeadView = findViewById(R.id.ivMyHead);

        teacherBadge = findViewById(R.id.llTeacher);
    }

    /**
     * Rows are recycled by the list adapter, so visibility is reset first to keep parts of a
     * previous item from showing; colours, images and bubble gravity are not reset here.
     */
    public void updateView(LiveInteractionModel model) {
        // 默认为隐藏
        infoView.setVisibility(View.GONE);

        // INVISIBLE keeps these views' space during the reset; the status branches below switch
        // them to GONE when they should take no space.
        otherNameView.setVisibility(View.INVISIBLE);
        myNameView.setVisibility(View.INVISIBLE);

        commentContainer.setVisibility(View.INVISIBLE);
        commentBubble.setVisibility(View.GONE);
        askButton.setVisibility(View.GONE);

        otherHeadView.setVisibility(View.INVISIBLE);
        myHeadView.setVisibility(View.INVISIBLE);

        teacherBadge.setVisibility(View.GONE);

        // 按状态展示
        switch (model.getStatus()) {
            // With dynamic info text only the info line shows; without it everything collapses to
            // GONE, though the text block after the switch can still show a bubble.
            case -1:
                if (!TextUtils.isEmpty(model.getLiveDynamicInfo())) {
                    infoView.setVisibility(View.VISIBLE);
                    infoView.setText(model.getLiveDynamicInfo());

                    // 隐藏其它控件
                    askButton.setVisibility(View.GONE);
                    otherHeadView.setVisibility(View.GONE);
                    myHeadView.setVisibility(View.GONE);
                    otherNameView.setVisibility(View.GONE);
                    myNameView.setVisibility(View.GONE);
                    commentBubble.setVisibility(View.GONE);
                } else {
                    infoView.setVisibility(View.GONE);

                    otherNameView.setVisibility(View.GONE);
                    myNameView.setVisibility(View.GONE);

                    commentContainer.setVisibility(View.GONE);
                    commentBubble.setVisibility(View.GONE);
                    askButton.setVisibility(View.GONE);

                    otherHeadView.setVisibility(View.GONE);
                    myHeadView.setVisibility(View.GONE);
                }

                break;

            // Both ask-button statuses hide the chat parts; they differ only in label,
            // business_live_ask for 1 and business_live_ask_end for 2.
            case 1:
                // 显示提问按钮
                askButton.setVisibility(View.VISIBLE);
                askButton.setText(getContext().getText(R.string.business_live_ask));

                // 隐藏其它控件
                infoView.setVisibility(View.GONE);
                otherHeadView.setVisibility(View.GONE);
                myHeadView.setVisibility(View.GONE);
                otherNameView.setVisibility(View.GONE);
                myNameView.setVisibility(View.GONE);
                commentBubble.setVisibility(View.GONE);
                break;

            case 2:
                // 关闭提问按钮
                askButton.setVisibility(View.VISIBLE);
                askButton.setText(getContext().getText(R.string.business_live_ask_end));

                // 隐藏其它控件
                infoView.setVisibility(View.GONE);
                otherHeadView.setVisibility(View.GONE);
                myHeadView.setVisibility(View.GONE);
                otherNameView.setVisibility(View.GONE);
                myNameView.setVisibility(View.GONE);
                commentBubble.setVisibility(View.GONE);
                break;

            // Status 3 keeps the reset state, so only the text block after the switch can show
            // anything.
            case 3:
                break;

            // A message counts as the user's own only when isMy is true and its type is not 2 or
            // 3, so isMy with type 2 is drawn on the start side in teacher style.
            default:
                // 显示名称，这里要判断是否自己发的
                if (model.isMy() && (model.getType() != 2) && (model.getType() != 3)) {
                    // 展示头像
                    myHeadView.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) commentBubble.getLayoutParams()).gravity = Gravity.END;

                    // The name shown for the user's own messages comes from LiveAppManager, not
                    // from the model.
                    myNameView.setVisibility(View.VISIBLE);
                    myNameView.setText(LiveAppManager.getInstance().getUserName());
                } else {
                    otherHeadView.setVisibility(View.VISIBLE);
                    // Applied through setLayoutParams so a recycled row previously aligned to the
                    // end moves back to the start.
                    FrameLayout.LayoutParams otherParams = (FrameLayout.LayoutParams) commentBubble.getLayoutParams();
                    otherParams.gravity = Gravity.START;
                    commentBubble.setLayoutParams(otherParams);

                    otherNameView.setVisibility(View.VISIBLE);
                    // Falls back to the user id when the user name is empty.
                    otherNameView.setText(TextUtils.isEmpty(model.getUserName()) ? model.getUserId() : model.getUserName());
                }

                // Only types 0 to 3 restyle the row; any other type keeps the colours and head
                // image the view already had.
                switch (model.getType()) {
                    case 2:
                    case 3:
                        // 老师
                        teacherBadge.setVisibility(View.VISIBLE);
                        otherHeadView.setImageResource(R.drawable.business_live_icon_teacher_default);
                        // White text on a color_345DDE bubble; the bubble background must be a
                        // QMUIRoundButtonDrawable or the cast below throws ClassCastException.
                        commentView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        otherNameView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_345DDE));

                        ((QMUIRoundButtonDrawable) commentBubble.getBackground()).setBgData(
                                ContextCompat.getColorStateList(getContext(), R.color.color_345DDE));
                        break;

                    // 学生
                    case 0:
                    case 1:
                        // Student style: grey name and text on a white bubble, using the same
                        // background cast as the teacher branch.
                        otherHeadView.setImageResource(R.drawable.business_live_icon_student_default);

                        otherNameView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_667080));

                        commentView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_667080));
                        ((QMUIRoundButtonDrawable) commentBubble.getBackground()).setBgData(
                                ContextCompat.getColorStateList(getContext(), R.color.white));

                        break;
                    default:
                        break;
                }

                break;
        }

        // 设置内容
        if (!TextUtils.isEmpty(model.getText())) {
            // Runs for every status, so any non-empty text makes the bubble and its container
            // visible, even after a branch hid them.
            commentView.setText(model.getText());

            // 显示UI
            commentBubble.setVisibility(View.VISIBLE);
            commentContainer.setVisibility(View.VISIBLE);
        }

    }
}
