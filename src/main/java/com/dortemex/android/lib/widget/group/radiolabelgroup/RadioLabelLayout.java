/*
 * Lays out option labels as TextViews in left-to-right rows that wrap when the width runs out, and
 * keeps one of them selected by index. setLables inflates one TextView per RadioLabel and styles
 * it with the checked or unchecked text color and background. It also gives each label a click
 * handler that moves the selection and reports the click. onMeasure counts rows to size the view,
 * and onLayout places children with the same wrap rule. Colors, backgrounds and checkedIndex set
 * through setters reach only labels built later or restyled by updateLabel.
 */
package com.dortemex.android.lib.widget.group.radiolabelgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.lib.util.Logger;
import com.dortemex.android.lib.widget.R;

import java.util.ArrayList;
import java.util.List;

/** 支持流式布局的RadioButton */
public class RadioLabelLayout extends ViewGroup {

  /** 选项标签列表 */
  private List<RadioLabel> labels;
  /** 选中状态文字颜色 */
  private int checkedTextColor;
  /** 默认状态文字颜色 */
  private int uncheckedTextColor;
  /** 水平间隔 */
  private int horizontalSpace;
  /** 竖直间隔 */
  private int verticalSpace;
  /** 选中状态背景 */
  private int checkedBackgroundRes;
  /** 未选中状态背景 */
  private int uncheckedBackgroundRes;
  /** 当前选中标签的下标 */
  private int checkedIndex;
  /** 选中状态背景 */
  private Drawable checkedBackground;
  /** 未选中状态背景 */
  private Drawable uncheckedBackground;
  /** 标签拥有取消选择的功能 */
  private boolean canCancelCheck = true;
  /** 点击标签时的回调 */
  private OnLabelClickListener labelClickListener;

  public RadioLabelLayout(Context context) {
    this(context, null);
  }

  public RadioLabelLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RadioLabelLayout(
      Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Attribute defaults are 10 px gaps (the default of getDimensionPixelSize is already in
    // pixels), the library's checked and unchecked label drawables, and two library text colors.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadioLabelLayout);
    horizontalSpace =
        ta.getDimensionPixelSize(R.styleable.RadioLabelLayout_horizontalSpace, 10);
    verticalSpace =
        ta.getDimensionPixelSize(R.styleable.RadioLabelLayout_verticalSpace, 10);
    checkedBackgroundRes =
        ta.getResourceId(
            R.styleable.RadioLabelLayout_checkedLableBg,
            R.drawable.lib_widget_shape_bg_radiolabel_checked);
    uncheckedBackgroundRes =
        ta.getResourceId(
            R.styleable.RadioLabelLayout_uncheckedLableBg,
            R.drawable.lib_widget_shape_bg_radiolabel_unchecked);

    checkedTextColor =
        ta.getColor(
            R.styleable.RadioLabelLayout_checkedLableTextColor,
            getResources().getColor(R.color.lib_widget_color_345DDE));
    uncheckedTextColor =
        ta.getColor(
            R.styleable.RadioLabelLayout_uncheckedLableTextColor,
            getResources().getColor(R.color.lib_widget_th_color_gray_33));

    // Recycling returns the TypedArray to the framework, so no attribute may be read from ta after
    // this line.
    ta.recycle();
  }

  /**
   * 选中状态文字颜色
   *
   * @param checkedColor
   */
  public void setCheckedLableTextColor(int checkedColor) {
    // Only stored; existing label views keep their color until updateLabel or setLables runs.
    this.checkedTextColor = checkedColor;
  }

  /**
   * 未选中状态文字颜色变量
   *
   * @param uncheckedColor
   */
  public void setUncheckedLableTextColor(int uncheckedColor) {
    this.uncheckedTextColor = uncheckedColor;
  }

  /**
   * 选中状态背景变量 提供的drawable才能 用于默认状态背景不能满足的状态
   *
   * @param checkedBackground
   */
  public void setCheckedLableBg2(Drawable checkedBackground) {
    // When set, this Drawable takes the place of checkedBackgroundRes for checked labels, and
    // labels created afterwards get extra 16 dp by 5 dp padding.
    this.checkedBackground = checkedBackground;
  }

  /**
   * 未选中状态背景变量 提供的drawable才能 用于默认状态背景不能满足的状态
   *
   * @param uncheckedBackground
   */
  public void setUncheckedLableBg2(Drawable uncheckedBackground) {
    this.uncheckedBackground = uncheckedBackground;
  }

  public int getCheckLableIndex() {
    return checkedIndex;
  }

  /**
   * 设置选中Tag位置
   *
   * @param index 选中tag位置
   */
  public void setCheckLableIndex(int index) {
    // Stores the index without restyling; call updateLabel afterwards to show it. Because
    // checkedIndex starts at 0, the first label is checked unless this is set to -1 or another
    // index before setLables.
    this.checkedIndex = index;
  }

  /**
   * 设置来吧单击事件
   *
   * @param labelClickListener 变化监听
   */
  public void setOnLableClickListener(OnLabelClickListener labelClickListener) {
    this.labelClickListener = labelClickListener;
  }

  /** 按checkedIndex刷新所有标签的文字与选中状态 */
  public void updateLabel() {
    // Walks the held list and casts child i to TextView, so it relies on one TextView child per
    // label, in the same order.
    if (labels != null && labels.size() > 0) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      for (int i = 0; i < labels.size(); i++) {
        TextView tv = (TextView) getChildAt(i);
        tv.setText(labels.get(i).getName());
        if (checkedIndex == i) {
          tv.setSelected(true);
          tv.setTextColor(checkedTextColor);
          if (checkedBackground != null) {
            tv.setBackground(checkedBackground);
          } else {
            tv.setBackgroundResource(checkedBackgroundRes);
          }
        } else {
          tv.setSelected(false);
          tv.setTextColor(uncheckedTextColor);
          if (uncheckedBackground != null) {
            tv.setBackground(uncheckedBackground);
          } else {
            tv.setBackgroundResource(uncheckedBackgroundRes);
          }
        }
      }
    }
  }

  /**
   * 设置标签
   *
   * @param labels 标签列表
   * @param addViews 是否是新增标签 （false:覆盖原有标签）
   */
  public void setLables(final List<RadioLabel> labels, boolean addViews) {
    if (this.labels == null) {
      this.labels = new ArrayList<>();
    }
    // With addViews, the new labels go after the existing ones and the existing children stay;
    // otherwise the held list and all child views are replaced.
    if (addViews) {
      // Appending copies into the held list. Replacing holds a copy of the caller's list, so
      // clearing or appending here never changes the caller's list.
      this.labels.addAll(labels);
    } else {
      this.labels.clear();
      this.labels = labels == null ? null : new ArrayList<>(labels);
      removeAllViews();
    }
    // Iterates only the labels passed in, not the whole held list, so labels that were appended
    // earlier are not inflated a second time.
    if (labels != null && labels.size() > 0) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      for (int i = 0; i < labels.size(); i++) {
        final TextView tv =
            (TextView)
                inflater.inflate(R.layout.lib_widget_item_linebreak_layout, null);
        tv.setText(labels.get(i).getName());
        if (uncheckedBackground != null || checkedBackground != null) {
          // Extra padding applies only when a custom Drawable background was set.
          tv.setPadding(DimenUtils.dip2px(16.0F), DimenUtils.dip2px(5.0F), DimenUtils.dip2px(16.0F), DimenUtils.dip2px(5.0F));
        }
        // The label's index among all children, as addView below puts it after the existing ones.
        final int position = getChildCount();
        // A label whose final index matches checkedIndex starts in the checked style, using the
        // same checks as updateLabel.
        if (checkedIndex == position) {
          tv.setSelected(true);
          tv.setTextColor(checkedTextColor);
          if (checkedBackground != null) {
            tv.setBackground(checkedBackground);
          } else {
            tv.setBackgroundResource(checkedBackgroundRes);
          }
        } else {
          tv.setSelected(false);
          tv.setTextColor(uncheckedTextColor);
          if (uncheckedBackground != null) {
            tv.setBackground(uncheckedBackground);
          } else {
            tv.setBackgroundResource(uncheckedBackgroundRes);
          }
        }
        tv.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Three cases. If nothing is checked, this label becomes checked. If this label is
                // already checked, it is cleared when canCancelCheck allows. Otherwise the
                // previously checked label is restyled as unchecked and this one becomes checked.
                // Example: with checkedIndex 2, a click on position 4 unstyles child 2 and sets
                // checkedIndex to 4.
                if (checkedIndex == -1) {
                  checkedIndex = position;
                  tv.setSelected(true);
                  tv.setTextColor(checkedTextColor);
                  if (checkedBackground != null) {
                    tv.setBackground(checkedBackground);
                  } else {
                    tv.setBackgroundResource(checkedBackgroundRes);
                  }
                } else if (checkedIndex == position) {
                  // 允许取消选择
                  if (canCancelCheck) {
                    checkedIndex = -1;
                    tv.setSelected(false);
                    tv.setTextColor(uncheckedTextColor);
                    if (uncheckedBackground != null) {
                      tv.setBackground(uncheckedBackground);
                    } else {
                      tv.setBackgroundResource(uncheckedBackgroundRes);
                    }
                  }
                } else {
                  getChildAt(checkedIndex).setSelected(false);
                  // 修改颜色
                  ((TextView) getChildAt(checkedIndex)).setTextColor(uncheckedTextColor);
                  if (uncheckedBackground != null) {
                    getChildAt(checkedIndex).setBackground(uncheckedBackground);
                  } else {
                    getChildAt(checkedIndex).setBackgroundResource(uncheckedBackgroundRes);
                  }
                  checkedIndex = position;
                  tv.setSelected(true);
                  tv.setTextColor(checkedTextColor);
                  if (checkedBackground != null) {
                    tv.setBackground(checkedBackground);
                  } else {
                    tv.setBackgroundResource(checkedBackgroundRes);
                  }
                }
                // Fires on every click, including a click on the checked label when cancelling is
                // turned off and nothing changed.
                if (labelClickListener != null) {
                  // Reads the held list, which holds every label in child order.
                  labelClickListener.onLableClick(position, RadioLabelLayout.this.labels.get(position));
                }
              }
            });
        addView(tv);
      }
    }
  }

  /**
   * 单项选中 用于取消选择 本文件中用checkedIndex = -1的方式来控制是否取消选择
   *
   * @param isCanCancel true- 允许取消选择 <br>
   *     false- 不允许取消选择
   */
  public void canCancelCheckItem(boolean isCanCancel) {
    // Affects only clicks on the label that is already checked; the default is true.
    canCancelCheck = isCanCancel;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Children are measured with the parent's own specs before the row count is worked out.
    measureChildren(widthMeasureSpec, heightMeasureSpec);

    int heightMode = MeasureSpec.getMode(heightMeasureSpec);

    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    // With an exact height the spec size is used as is; otherwise the height comes from simulating
    // the row wrapping.
    if (heightMode != MeasureSpec.EXACTLY) {
      int childCount = getChildCount();
      if (childCount <= 0) {
        height = 0;
      } else {
        // 测量临时宽度
        int child_temp_width = width;
        int child_temp_currnumber = 1;
        for (int i = 0; i < childCount; i++) {
          View child = getChildAt(i);
          // 标签宽度
          int currentWidth = child.getMeasuredWidth();
          Logger.v(
              "RadioLabelLayout",
              "标签宽度:" + currentWidth + " 行数：" + child_temp_currnumber + "  剩余宽度：" + child_temp_width);
          // Same wrap test as onLayout: a label starts a new row when the space left is less than
          // its width, and horizontalSpace is subtracted after each label. Example: width 300,
          // labels 120, 120 and 100, gap 10: space left goes 300 → 170 → 40, then 100 does not
          // fit, giving 2 rows.
          if (child_temp_width < currentWidth) {
            child_temp_currnumber++;
            child_temp_width = width - currentWidth;
          } else {
            child_temp_width -= currentWidth;
          }
          child_temp_width -= horizontalSpace;
        }
        // 行高
        int lineHeight = getChildAt(0).getMeasuredHeight();
        // 标签间隔
        int lineSpacing = verticalSpace;
        // Every row is taken to be as tall as the first child; 2 rows of 40 px with a
        // verticalSpace of 10 give 90.
        height = lineHeight * child_temp_currnumber + lineSpacing * (child_temp_currnumber - 1);
        Logger.v(
            "RadioLabelLayout",
            "总高度:" + height + " 行数：" + child_temp_currnumber + "  标签高度：" + lineHeight);
      }
    }
    // The width is always the spec size, whatever the mode.
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Coordinates are relative to this view, so the usable row width is r - l.
    int right = r - l;
    int childLeft = 0;
    int row = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      int width = child.getMeasuredWidth();
      int height = child.getMeasuredHeight();
      int childRight = childLeft + width;
      // Bottom edge on the current row, stacking row height plus verticalSpace per row; row 1 with
      // height 40 and gap 10 ends at 90.
      int childBottom = (height + verticalSpace) * row + height;
      // Wrapping moves the child to the next row and puts its left edge at 0.
      if (childRight > right) {
        // 换行
        row++;
        childBottom = (verticalSpace + height) * row + height;
        childRight = width;
      }
      child.layout(childRight - width, childBottom - height, childRight, childBottom);
      // The next label starts one horizontalSpace after this label's right edge.
      childLeft = childRight + horizontalSpace;
    }
  }

  /**
   * Called after every label click with the label's position among all labels and the label.
   */
  public interface OnLabelClickListener {
    void onLableClick(int position, RadioLabel label);
  }
}
