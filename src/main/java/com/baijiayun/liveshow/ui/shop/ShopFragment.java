/*
 * Shows the live room's products as a near full-screen bottom dialog, with shelf, explain and
 * visibility controls for teachers and assistants and buy or detail actions for everyone else. The
 * room must be supplied through setLiveRoom before the view is created, since onViewCreated and
 * the adapter read it at once. onViewCreated wires the views and seeds the list, count and
 * visibility switch from the room's live-show view model, then subscribe keeps them in step
 * through Rx streams observed on the main thread. Hitting the bottom of the list by touch, by a
 * settled scroll or because the list is too short to scroll asks the view model for the next page.
 * Destroying the view signals the router view model and disposes the subscriptions.
 */
package com.baijiayun.liveshow.ui.shop;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.glide.Glide;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveshow.ui.LiveShowActivity;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveuibase.base.BaseDialogFragment;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class ShopFragment extends BaseDialogFragment {
    private ProductAdapter productAdapter;
    /**
     * Wall-clock millis of the last next-page request made by the touch or scroll listeners; 0
     * lets the first one through, and updateProductList neither reads nor updates it.
     */
    private long lastReqNextPageTime = 0;
    /**
     * Holds the dy of the latest scroll callback, or -1 when nothing is pending; onViewCreated
     * scrolls by it once and then resets it to -1.
     */
    private int lastRecyclerPos = -1;
    private TextView tvCount;
    private LiveShowRouterViewModel routerViewModel;
    private RecyclerView recyclerView;
    private ControllerWebView mWebView;
    private ImageView ivEmptyIcon;
    private TextView tvEmptyDesc;
    private Button btEmptyRefresh;
    /**
     * Created anew in subscribe and disposed in onDestroyView, so each view lifetime has its own
     * set of subscriptions.
     */
    private CompositeDisposable disposables;
    /**
     * Stays null until setLiveRoom is called; onViewCreated and the adapter dereference it without
     * a check.
     */
    private LiveRoom liveRoom;

    private Switch swShowShop;
    private TextView tvShowShop;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_show_shop;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Activity scope gives the same router instance the container and activity use, so the
        // close signal sent in onDestroyView reaches them.
        routerViewModel = new ViewModelProvider(getActivity()).get(LiveShowRouterViewModel.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentBackgroundColor(0);
        // Tapping the area around the panel closes the dialog, and the state-loss variant keeps
        // this from throwing after state has been saved.
        view.findViewById(R.id.live_show_product_close_bg).setOnClickListener(v -> dismissAllowingStateLoss());
        // The adapter captures the room and reads the user's role once, so liveRoom has to be set
        // by this point.
        productAdapter = new ProductAdapter(liveRoom);
        tvCount = view.findViewById(R.id.tv_count);
        mWebView = view.findViewById(R.id.live_show_product_detail_webview);
        // The web view's own close action just hides the overlay, returning to the list
        // underneath.
        mWebView.setOnOptListener(() -> mWebView.setVisibility(View.GONE));
        ivEmptyIcon = view.findViewById(R.id.live_show_product_empty_icon);
        tvEmptyDesc = view.findViewById(R.id.live_show_product_empty_desc);
        btEmptyRefresh = view.findViewById(R.id.live_show_product_empty_refresh);
        swShowShop = view.findViewById(R.id.show_shop_sw);
        tvShowShop = view.findViewById(R.id.show_shop_tv);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutWrapManager(getContext()));
        recyclerView.setAdapter(productAdapter);
        // Runs on every touch: if the list cannot scroll further down and more than 1000 ms passed
        // since the last request, it asks for the next page. For example, with a request at 5000
        // ms, a touch at 5800 is skipped and a touch at 6100 requests and stores 6100. Returning
        // the view's own onTouchEvent keeps normal scrolling working.
        recyclerView.setOnTouchListener((v, event) -> {
            if (!recyclerView.canScrollVertically(2)
                    && (new Date().getTime() - lastReqNextPageTime > 1000)) {
                liveRoom.getLiveShowVM().requestNextPage();
                lastReqNextPageTime = new Date().getTime();
            }
            return v.onTouchEvent(event);
        });
        if (lastRecyclerPos != -1) {
            // Scrolls by the stored delta once, then clears it so a later view creation does not
            // apply it again.
            recyclerView.scrollBy(0, lastRecyclerPos);
            lastRecyclerPos = -1;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging here needs the scroll to have settled, the last item to be fully visible
                // and the last movement to have been downward, with the same 1000 ms spacing and
                // shared timestamp as the touch path.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 判断是否滚动到底部
                if (manager != null && newState == RecyclerView.SCROLL_STATE_IDLE && manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1) {
                    //加载更多功能的代码
                    if (isSlidingToLast && (new Date().getTime() - lastReqNextPageTime > 1000)) {
                        liveRoom.getLiveShowVM().requestNextPage();
                        lastReqNextPageTime = new Date().getTime();
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy>0 表示向下滑动
                isSlidingToLast = dy > 0;
                // The same delta is kept in lastRecyclerPos for the scrollBy done in
                // onViewCreated.
                lastRecyclerPos = dy;
            }
        });

        // Only teachers and assistants may show or hide the shop, so the switch and its label are
        // hidden for other roles.
        if (liveRoom.isTeacherOrAssistant()) {
            swShowShop.setVisibility(View.VISIBLE);
            tvShowShop.setVisibility(View.VISIBLE);
        } else {
            swShowShop.setVisibility(View.GONE);
            tvShowShop.setVisibility(View.GONE);
        }

        swShowShop.setShowText(false);
        // Updates the label and color, then writes to the view model only when the value differs;
        // when subscribe sets the switch from a pushed value the two already match, so nothing is
        // sent back.
        swShowShop.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tvShowShop.setText(getString(R.string.live_show_show_shop));
                tvShowShop.setTextColor(ContextCompat.getColor(getContext(), R.color.base_theme_live_product));
            } else {
                tvShowShop.setText(getString(R.string.live_show_hide_shop));
                tvShowShop.setTextColor(ContextCompat.getColor(getContext(), R.color.base_assistant_text_color));
            }

            if (liveRoom.getLiveShowVM().isProductVisible() != isChecked) {
                liveRoom.getLiveShowVM().setProductVisible(isChecked);
            }
        });

        // The switch calls its listener only when the checked state actually changes.
        swShowShop.setChecked(liveRoom.getLiveShowVM().isProductVisible());


        // Seeds from the view model's current state so the dialog is filled before any stream
        // emits.
        updateProductList(liveRoom.getLiveShowVM().getSellProductsAll());
        setTvCount(liveRoom.getLiveShowVM().getProductCount());

        // A custom product name set for the partner replaces the default empty-state text.
        if (!TextUtils.isEmpty(liveRoom.getPartnerConfig().productCustomRename))
            tvEmptyDesc.setText("暂无" + liveRoom.getPartnerConfig().productCustomRename);

        subscribe();
    }

    private void subscribe() {
        disposables = new CompositeDisposable();
        // throttleFirst passes the first click in each 1000 ms window and drops the rest.
        disposables.add(
                LPRxUtils.clicks(btEmptyRefresh)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(integer -> liveRoom.getLiveShowVM().refreshProductList())
        );

        disposables.add(
                liveRoom.getLiveShowVM()
                        .getObservableOfSellProducts()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::updateProductList)
        );

        disposables.add(
                liveRoom.getLiveShowVM()
                        .getObservableOfProductCount()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setTvCount)
        );
        // A pushed visibility change goes through setChecked into the switch listener, which
        // updates the label but sends nothing back, since the values now match.
        disposables.add(
                liveRoom.getLiveShowVM()
                        .getObservableOfProductVisible()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(isVisible -> swShowShop.setChecked(isVisible))
        );

        disposables.add(liveRoom.getLiveShowVM()
                .getObservableOfProductExplain()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Every row's explain label and shelf-toggle state depend on which product is
                    // being explained, so all rows are redrawn.
                    productAdapter.notifyDataSetChanged();
                }));

    }

    /**
     * Swaps the adapter data, then after the next layout checks whether the list can scroll down;
     * if not (an empty list or one that fits on screen) it requests the next page at once with no
     * time spacing, and each new emission that still leaves the list unscrollable asks again.
     */
    private void updateProductList(List<LPLiveProductModel> productList) {
        productAdapter.setData(productList);
        recyclerView.post(() -> {
            if (!recyclerView.canScrollVertically(2)) {
                liveRoom.getLiveShowVM().requestNextPage();
            }
        });
    }


    @Override
    protected void init(@Nullable Bundle savedInstanceState, @Nullable Bundle bundle) {
        hideBackground();
    }

    @Override
    protected void setWindowParams(@NonNull WindowManager.LayoutParams params) {
        // Screen size cannot be measured without a context, so the window keeps its default
        // parameters.
        if (getContext() == null) {
            return;
        }
        // Fills the screen below the status bar; for example a 2400 px screen with an 80 px status
        // bar gives a 2320 px tall window.
        params.height = DisplayUtils.getScreenHeightPixels(getContext()) - DisplayUtils.getStatusBarHeight((Activity) getContext());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    /**
     * Builds the count label from the partner's product name, for example 3 gives "共3件商品", or
     * "共3件课程" when the custom name is "课程". A count of 0 switches to the empty view with its
     * refresh button and hides the list.
     */
    private void setTvCount(int count) {
        if (tvCount != null)
            if (TextUtils.isEmpty(liveRoom.getPartnerConfig().productCustomRename))
                this.tvCount.setText("共" + count + "件商品");
            else
                this.tvCount.setText("共" + count + "件" + liveRoom.getPartnerConfig().productCustomRename);
        boolean showEmptyView = count == 0;
        ivEmptyIcon.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
        tvEmptyDesc.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
        btEmptyRefresh.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
    }

    // 直接打开商品链接
    private void openProductDetail(String url) {
        // Loads the link into the overlay web view inside the dialog and shows it above the list.
        mWebView.resetUrl(url);
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the router the shop was closed before the Rx subscriptions are disposed.
        routerViewModel.getActionCloseShopFragment().setValue(true);
        LPRxUtils.dispose(disposables);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvOrder;
        TextView tvProductName;
        TextView tvBuy;
        TextView tvRealPrice;
        TextView tvProductPrice;
        RelativeLayout optContainer;
        TextView tvDetail;
        TextView tvChangeShelfState;
        TextView tvSellState;
        TextView tvProductExplain;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.live_show_product_icon);
            tvOrder = itemView.findViewById(R.id.live_show_product_order);
            tvProductName = itemView.findViewById(R.id.live_show_product_name);
            tvBuy = itemView.findViewById(R.id.live_show_product_buy);
            tvRealPrice = itemView.findViewById(R.id.live_show_product_real_price);
            tvProductPrice = itemView.findViewById(R.id.live_show_product_price);
            // The strikethrough marks tvProductPrice as the original price next to the discounted
            // one.
            tvProductPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 给原价加删除线
            optContainer = itemView.findViewById(R.id.live_show_product_opt_container);
            tvDetail = itemView.findViewById(R.id.live_show_product_check_detail);
            tvChangeShelfState = itemView.findViewById(R.id.live_show_product_change_shelf_state);
            tvSellState = itemView.findViewById(R.id.live_show_product_sell_state);
            tvProductExplain = itemView.findViewById(R.id.live_show_product_explain);
        }
    }

    class ProductAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<LPLiveProductModel> productList;
        private final LiveRoom liveRoom;
        private final boolean isTeacherOrAssistant;

        public ProductAdapter(LiveRoom liveRoom) {
            this.liveRoom = liveRoom;
            // The role is read once here and used by every bind and click handler.
            isTeacherOrAssistant = liveRoom.isTeacherOrAssistant();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_show_item_product, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // productList cannot be null here, because getItemCount reports 0 for a null list and
            // no rows get bound.
            final LPLiveProductModel model = productList.get(position);
            holder.tvProductName.setText(model.getName());
            holder.tvOrder.setText(initOrder(model.getOrder()));
            if (isTeacherOrAssistant) {
                holder.tvBuy.setVisibility(View.GONE);
                holder.optContainer.setVisibility(View.VISIBLE);
                holder.tvSellState.setVisibility(View.VISIBLE);
                holder.tvProductExplain.setVisibility(View.VISIBLE);
                holder.tvSellState.setSelected(model.isOnShelf());
                holder.tvSellState.setText(getContext().getString(model.isOnShelf() ? R.string.live_show_product_on_sell : R.string.live_show_product_no_shelf));
                holder.tvChangeShelfState.setText(model.isOnShelf() ? "下架" : "上架");
                // Only the product currently being explained has its shelf toggle disabled and
                // greyed; an empty explained id means nothing is explained, so every row stays
                // enabled.
                holder.tvChangeShelfState.setEnabled(TextUtils.isEmpty(liveRoom.getLiveShowVM().getExplainProduct().getId()) || !model.getId().equals(liveRoom.getLiveShowVM().getExplainProduct().getId()));
                holder.tvChangeShelfState.setTextColor(ResourcesCompat.getColor(ShopFragment.this.getContext().getResources(), (!TextUtils.isEmpty(liveRoom.getLiveShowVM().getExplainProduct().getId()) && model.getId().equals(liveRoom.getLiveShowVM().getExplainProduct().getId()) ? R.color.base_assistant_text_color : R.color.base_black), null));

                // The row being explained offers "取消讲解"; every other row offers to explain, using
                // the partner's custom product name or "商品".
                if (TextUtils.isEmpty(liveRoom.getLiveShowVM().getExplainProduct().getId()))
                    holder.tvProductExplain.setText("讲解" + (TextUtils.isEmpty(liveRoom.getPartnerConfig().productCustomRename) ? "商品" : liveRoom.getPartnerConfig().productCustomRename));
                else if (model.getId().equals(liveRoom.getLiveShowVM().getExplainProduct().getId())) {
                    holder.tvProductExplain.setText("取消讲解");
                } else
                    holder.tvProductExplain.setText("讲解" + (TextUtils.isEmpty(liveRoom.getPartnerConfig().productCustomRename) ? "商品" : liveRoom.getPartnerConfig().productCustomRename));

                // Only products on the shelf can be explained; off-shelf rows get a disabled, grey
                // explain button.
                holder.tvProductExplain.setEnabled(model.isOnShelf());
                holder.tvProductExplain.setTextColor(ResourcesCompat.getColor(ShopFragment.this.getContext().getResources(), model.isOnShelf() ? R.color.base_black : R.color.base_assistant_text_color, null));
            } else {
                holder.tvBuy.setVisibility(View.VISIBLE);
                holder.tvSellState.setVisibility(View.GONE);
                holder.optContainer.setVisibility(View.GONE);
                holder.tvProductExplain.setVisibility(View.GONE);
            }
            // A fragment that has lost its context skips prices and image, leaving whatever the
            // recycled row last showed.
            if (ShopFragment.this.getContext() != null) {
                // 价格展示
                // 现价
                if (model.getDiscountPrice() <= 0) {
                    // A discount price of zero or below is shown as free instead of a formatted
                    // amount.
                    holder.tvRealPrice.setText("免费");
                } else {
                    // DecimalFormat "0.00" always gives two decimals, for example 12.5 becomes
                    // "12.50" before it is placed into the price prefix string.
                    holder.tvRealPrice.setText(String.format(ShopFragment.this.getContext().getString(R.string.live_show_sell_price_prefix), new DecimalFormat("0.00").format(model.getDiscountPrice())));
                }
                // 原价
                holder.tvProductPrice.setText(String.format(ShopFragment.this.getContext().getString(R.string.live_show_sell_price_prefix), new DecimalFormat("0.00").format(model.getPrice())));
                // 商品图片
                Glide.with(ShopFragment.this)
                        .asBitmap()
                        .load(model.getImgUrl())
                        .into(holder.ivIcon);
            }

            //去购买
            holder.tvBuy.setOnClickListener(v -> {
                // A registered shop callback takes over buying; without one the product's buy link
                // opens in the overlay web view.
                if (LiveShowActivity.getLPShopProductCallback() != null) {
                    LiveShowActivity.getLPShopProductCallback().onOpenBrowserToBuy(getContext(), mWebView, model);
                } else
                    openProductDetail(model.getBuyUrl());
            });

            //改变上下架状态
            holder.tvChangeShelfState.setOnClickListener(view -> {
                // Both the request and the callback use the inverse of the shelf state captured
                // when this row was bound.
                if (isTeacherOrAssistant)
                    liveRoom.getLiveShowVM().requestChangeShelfState(model.getId(), !model.isOnShelf());
                if (LiveShowActivity.getLPShopProductCallback() != null) {
                    LiveShowActivity.getLPShopProductCallback().onProductShelfStateChanged(getContext(), model, !model.isOnShelf());
                }
            });

            //商品详情
            holder.tvDetail.setOnClickListener(view -> {
                // Without a callback, details fall back to the same buy link that the buy button
                // opens.
                if (LiveShowActivity.getLPShopProductCallback() != null) {
                    LiveShowActivity.getLPShopProductCallback().onOpenProductDetail(getContext(), mWebView, model);
                } else
                    openProductDetail(model.getBuyUrl());
            });

            //讲解或取消讲解商品
            holder.tvProductExplain.setOnClickListener(view -> {
                // Clicking the product being explained sends an empty id to stop explaining; any
                // other row sends its own id to become the explained product.
                if (!TextUtils.isEmpty(liveRoom.getLiveShowVM().getExplainProduct().getId()) && TextUtils.equals(model.getId(), liveRoom.getLiveShowVM().getExplainProduct().getId())) {
                    liveRoom.getLiveShowVM().requestExplainProduct("");
                } else {
                    liveRoom.getLiveShowVM().requestExplainProduct(model.getId());
                }
                if (LiveShowActivity.getLPShopProductCallback() != null) {
                    LiveShowActivity.getLPShopProductCallback().onExplainProduct(getContext(), mWebView, model);
                }
            });
        }

        private String initOrder(int order) {
            // Negative order values are shown as "0", for example -1 becomes "0".
            if (order < 0) return "0";
            return String.valueOf(order);
        }

        public void setData(List<LPLiveProductModel> productList) {
            // Keeps the caller's list reference and redraws every row.
            this.productList = productList;
            notifyDataSetChanged();

        }

        @Override
        public int getItemCount() {
            // A null list, as before the first setData, counts as empty.
            return productList == null ? 0 : productList.size();
        }
    }
}
