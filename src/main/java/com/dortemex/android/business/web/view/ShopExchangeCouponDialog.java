/*
 * Shows a shop coupon-exchange dialog with a brand title, points, a coupon count and a vertical
 * coupon list from a caller-supplied ShopBrandIntegralCouponAdapter. It also has a second list of
 * brands that can be shown or hidden. The constructor wires one click listener to the close icon,
 * the title row and the coupon-count row, and sizes the dialog by subtracting fixed margins from
 * the display. setData fills the texts and passes the points to the adapter as the balance.
 */
package com.dortemex.android.business.web.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.web.adapter.IntegralBrandPopouWindowAdapter;
import com.dortemex.android.business.web.adapter.ShopBrandIntegralCouponAdapter;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.lib.util.DimenUtils;

public class ShopExchangeCouponDialog extends Dialog {

    /**
     * Public, so callers can reach the outer layout directly.
     */
    public LinearLayout dialogLayout;
    private LinearLayout titleLayout, availableCouponsLayout;
    private TextView brandIntegralText, availableCouponsText, brandText;
    private ShopBrandIntegralCouponAdapter adapter;
    /**
     * Kept for showBrands and hideBrands. activity is kept so showBrands can build its layout
     * manager.
     */
    RecyclerView brandRecyclerView;
    Activity activity;

    public ShopExchangeCouponDialog(Activity activity, View.OnClickListener listener, ShopBrandIntegralCouponAdapter dialogAdapter) {
        super(activity, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_shop_exchange_coupons);
        this.activity = activity;
        adapter = dialogAdapter;
        dialogLayout = findViewById(R.id.ll_dialog);
        ImageView close = findViewById(R.id.iv_close_dialog);
        titleLayout = findViewById(R.id.ll_dialog_title);
        availableCouponsLayout = findViewById(R.id.ll_available_coupons);
        brandText = findViewById(R.id.tv_brand);
        brandIntegralText = findViewById(R.id.tv_brand_integral);
        availableCouponsText = findViewById(R.id.tv_available_coupons);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        brandRecyclerView = findViewById(R.id.recycler_brand);

        close.setOnClickListener(listener);
        availableCouponsLayout.setOnClickListener(listener);
        titleLayout.setOnClickListener(listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width minus 60dp and height minus 150dp, e.g. 960 x 1620 on a 1080 x 1920 display at
        // density 2.
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(dm.widthPixels - DimenUtils.dip2px(60), (dm.heightPixels - DimenUtils.dip2px(150))));
    }

    /**
     * integral is already an int, so no parsing step can fail here.
     */
    public void setData(String title, int integral, int availableCoupons) {
        brandIntegralText.setText(integral + " 分");
        availableCouponsText.setText(availableCoupons + " 张");
        brandText.setText(title);
        adapter.setBalance(integral);
    }

    /**
     * Each call sets a fresh layout manager and adapter, replacing whatever the brand list showed
     * before.
     */
    public void showBrands(IntegralBrandPopouWindowAdapter brandAdapter) {
        brandRecyclerView.setVisibility(View.VISIBLE);
        brandRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        brandRecyclerView.setAdapter(brandAdapter);
    }

    public void hideBrands(){
        // GONE also gives up the list's space in the layout.
        brandRecyclerView.setVisibility(View.GONE);
    }

}
