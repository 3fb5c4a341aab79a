/*
 * Shows a full-width drop-down window inflated from layout_filter_pop and reports back through
 * PopCallBack. A tap on its body reports onSelected and closes it; any other way of closing
 * reports onUnSelected. The mChosen flag tells the two apart: it is set before dismiss and cleared
 * in the dismiss listener.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.DorteMex.designlibrary.R;

public class THDesignFilterPop extends PopupWindow {
    private Context mContext;
    private LayoutInflater mInflater;
    private View mContentView;
    private PopCallBack mPopCallBack;
    /**
     * True only between a body tap and the dismiss that the tap triggers. It is reset on every
     * dismiss, so each showing starts unchosen.
     */
    private boolean mChosen;

    public THDesignFilterPop(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.layout_filter_pop, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Consumes ACTION_OUTSIDE events. Every other event returns false and is handled by the
        // window as usual.
        setTouchInterceptor((v, event) -> event.getAction() == MotionEvent.ACTION_OUTSIDE);
        initView();
        initListener();
    }


    public void setPopCallBack(PopCallBack popCallBack) {
        this.mPopCallBack = popCallBack;
    }

    private void initView() {

    }

    private void initListener() {
        // a tap on the body chooses it; closing the pop any other way leaves the choice unmade
        mContentView.setOnClickListener(v -> {
            if (mPopCallBack != null) {
                mPopCallBack.onSelected();
            }
            mChosen = true;
            dismiss();
        });
        setOnDismissListener(() -> {
            if (!mChosen && mPopCallBack != null) {
                mPopCallBack.onUnSelected();
            }
            mChosen = false;
        });
    }

    public interface PopCallBack {
        void onSelected();
        void onUnSelected();
    }
}
