/*
 * Watches every global layout pass of this view's tree and compares the window's visible display
 * frame with the activity decor view's height to decide whether a soft keyboard covers the screen.
 * Each constructor calls init, which registers one layout listener. That listener keeps the last
 * seen state in keyboardOpen and notifies the registered OnKeyboardStateChangedListener only when
 * the state flips. The hosting Context must be an Activity, since the listener casts it to reach
 * the window.
 */
package com.dortemex.android.lib.widget.group.frameLayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.dortemex.android.lib.util.Logger;

/**  详细描述: 用于监听键盘打开关闭状态 */
public class KeyboardListenFrameLayout extends FrameLayout {

  /**
   * Last reported state. It starts closed, so a first layout pass with no keyboard shown sends no
   * callback.
   */
  private boolean keyboardOpen = false;

  private OnKeyboardStateChangedListener listener;

  public KeyboardListenFrameLayout(Context context) {
    super(context);
    init();
  }

  public KeyboardListenFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public KeyboardListenFrameLayout(
      Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * A new listener only hears the next state change; the current state is not re-sent to it.
   */
  public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener listener) {
    this.listener = listener;
  }

  /** 初始化 */
  public void init() {
    try {
      getViewTreeObserver()
          .addOnGlobalLayoutListener(
              new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                  Rect rect = new Rect();

                  // The cast to Activity runs on every layout pass, not once at registration.
                  View decorView = ((Activity) getContext()).getWindow().getDecorView();
                  decorView.getWindowVisibleDisplayFrame(rect);

                  // 根据 display rect 可以计算出可显示区域 height。根据 rootView 的 height与 display height
                  // 的差计算出键盘高度。而高度的变化可以反映键盘的打开与关闭,
                  // 当然这个高度包括了键盘高度与底部虚拟按钮的高度
                  double rate = (double) (rect.bottom - rect.top) / decorView.getHeight();
                  // Example: a visible frame of 1000 px over a 1920 px decor view gives about
                  // 0.52, which is below 0.8, so the keyboard counts as open; a full 1920 px frame
                  // gives 1.0 and counts as closed.
                  boolean isOpen = rate < 0.8;

                  // 只有在打开状态发生变化时，才处理相应的逻辑

                  if (keyboardOpen != isOpen) {
                    keyboardOpen = isOpen;

                    Logger.d("Keyboard", "Keyboard " + (isOpen ? "opened" : "closed"));

                    if (!isOpen && listener != null) {
                      listener.onKeyboardStateChanged(-2);
                    }

                    if (isOpen && listener != null) {
                      listener.onKeyboardStateChanged(-3);
                    }
                  }
                }
              });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public interface OnKeyboardStateChangedListener {
    /**
     * 键盘状态改变
     *
     * @param state 改变的状态值 -2：隐藏键盘 -3：显示键盘
     */
    void onKeyboardStateChanged(int state);
  }
}
