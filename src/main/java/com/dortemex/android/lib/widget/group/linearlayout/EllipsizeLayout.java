/*
 * Before the normal LinearLayout measure, a horizontal layout with an exact width looks for one
 * TextView with ellipsizing enabled and caps its max width, so that this text gives up space when
 * the row is too wide. The pre-pass measures each visible child to sum widths and margins. It
 * skips the cap when no such TextView exists, when there are two, when any child has a weight, or
 * when the sum is zero.
 */
package com.dortemex.android.lib.widget.group.linearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**  详细描述: 1.控制省略内容超出时的展示 2.控制省略内容null或空时的展示 (左侧流式布局中一个省略+一个小图标的情况) 说明:使用此容器后1个省略文字+其他，当省略文字为空时其他才能正常显示 */
public class EllipsizeLayout extends LinearLayout {
  public EllipsizeLayout(Context context) {
    this(context, null);
  }

  public EllipsizeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int mode = MeasureSpec.getMode(widthMeasureSpec);
    if (mode == MeasureSpec.EXACTLY && getOrientation() == HORIZONTAL) {
      int total = 0;
      int count = getChildCount();
      TextView ellipsizeChild = null;
      boolean specialCase = false;
      for (int i = 0; i < count && !specialCase; i++) {
        View child = getChildAt(i);
        if (child == null || child.getVisibility() == View.GONE) {
          continue;
        }
        if (child instanceof TextView) {
          TextView tv = (TextView) child;
          if (tv.getEllipsize() != null) {
            if (ellipsizeChild == null) {
              // Cleared first so this pass measures the text at full width rather than at a cap
              // left by an earlier pass.
              tv.setMaxWidth(Integer.MAX_VALUE);
              ellipsizeChild = tv;
            } else {
              specialCase = true;
            }
          }
        }
        LinearLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
        specialCase |= lp.weight > 0;
        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        total += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
      }
      // 处理省略句子为null或空的情况
      if (!specialCase && (ellipsizeChild == null || total == 0)) {
        specialCase = true;
      }
      int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
      // 处理超出宽度的情况
      if (!specialCase && total > parentWidth) {
        // Example: parent 300, with ellipsizing text 250 and an icon of 80 with margins, gives a
        // total of 330, so the text is capped at 250 - 30 = 220; a negative result is clamped to
        // 0.
        int diff = ellipsizeChild.getMeasuredWidth() - (total - parentWidth);
        ellipsizeChild.setMaxWidth(diff < 0 ? 0 : diff);
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
