/*
 * Shows a fixed-size dialog with the user's points, a coupon count and a non-scrolling coupon list
 * backed by a caller-supplied ShopBrandIntegralCouponAdapter. The constructor wires one click
 * listener to three views and sizes the frame from the display metrics. setData later fills the
 * texts and passes the parsed balance to the adapter. paowuxian builds a ValueAnimator whose
 * evaluator produces points along a parabola from the animation fraction alone.
 */
package com.dortemex.android.business.web.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.web.adapter.ShopBrandIntegralCouponAdapter;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.lib.util.Logger;

public class ExchangeCouponDialog extends Dialog {

    private TextView brandIntegralText, availableCouponsText;
    private ShopBrandIntegralCouponAdapter adapter;

    public ExchangeCouponDialog(Activity activity, View.OnClickListener listener, ShopBrandIntegralCouponAdapter dialogAdapter) {
        super(activity, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_exchange_coupons);
        adapter = dialogAdapter;
        LinearLayout dialogLayout = findViewById(R.id.ll_dialog);
        FrameLayout liner_dialog = findViewById(R.id.fr_dialog);
        ImageView close = findViewById(R.id.iv_close_dialog);
        brandIntegralText = findViewById(R.id.tv_brand_integral);
        availableCouponsText = findViewById(R.id.tv_available_coupons);
        LinearLayout canUseCouponLayout = findViewById(R.id.ll_can_use_coupon);
        TextView operateDesc = findViewById(R.id.tv_operate_desc);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        // The close icon, the usable-coupon row and the description text share one listener, which
        // receives the clicked View.
        close.setOnClickListener(listener);
        canUseCouponLayout.setOnClickListener(listener);
        operateDesc.setOnClickListener(listener);
        // The layout manager refuses vertical scrolling, so the list does not scroll by itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false){

            @Override
            public boolean canScrollVertically() {
                //禁止纵向滚动
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The frame takes 85% of the display width and 70% of its height, e.g. 918 x 1344 on a
        // 1080 x 1920 display.
        liner_dialog.setLayoutParams(new LinearLayout.LayoutParams((int)(dm.widthPixels * 0.85), (int) (dm.heightPixels * 0.7)));
        // The inner layout wraps its content inside that fixed frame.
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The texts are set before parsing, so a non-integer integral such as "12.5" is still shown.
     * The exception is caught and the adapter keeps its previous balance.
     */
    public void setData(String integral, int availableCoupons) {
        try{
            brandIntegralText.setText(integral + " 分");
            availableCouponsText.setText(availableCoupons + " 张");
            adapter.setBalance(Integer.parseInt(integral));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs a 3000ms linear animation. The evaluator ignores the start and end values and computes
     * each point from the fraction alone.
     */
    public void paowuxian(View shapeView){
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(3000);
        // A single object value is given, and the evaluator supplies every intermediate point.
        valueAnimator.setObjectValues(new PointF(0, 0));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setEvaluator(new TypeEvaluator<PointF>() {
            @Override
            public PointF evaluate(float fraction, PointF startValue,
                                   PointF endValue) {
                /* 这个抛物线是X轴匀速，Y轴二次加速。
                 * fraction所反映的是执行时间的百分比，返回的值就是要移动到的新位置的坐标 */
                float value = fraction*3;
                Logger.e(value + "");
                //设置要返回的值
                PointF pointF = new PointF();
                // x grows linearly to 600 at fraction 1. y uses value = 3 * fraction, so it
                // reaches 100 * 3 * 3 = 900.
                pointF.x = fraction * 200 * 3; //x方向200px/s
                pointF.y = 100 * value * value; //y=axx
                return pointF;
            }
        });
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            //动画变化时刻回调
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF=(PointF)animation.getAnimatedValue();
            }
        });

    }

}
