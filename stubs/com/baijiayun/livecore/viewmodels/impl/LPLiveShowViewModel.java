// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLiveProductModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/** Live selling: the product shelf (paged), the product being explained, likes and gifts. */
public class LPLiveShowViewModel {
    public static final int PAGE_SIZE = 20;
    private final List<LPLiveProductModel> catalogue = new ArrayList<>();
    private final List<LPLiveProductModel> loaded = new ArrayList<>();
    private LPLiveProductModel explainProduct = new LPLiveProductModel();
    private boolean productVisible = true;
    private int likeCount;
    private final Map<Integer, LPLiveGiftModel> giftAll = new HashMap<>();
    private final PublishSubject<List<LPLiveProductModel>> sellProducts = PublishSubject.create();
    private final PublishSubject<Integer> productCount = PublishSubject.create();
    private final PublishSubject<Boolean> productVisibleSubject = PublishSubject.create();
    private final PublishSubject<LPLiveProductModel> productExplain = PublishSubject.create();
    private final PublishSubject<Integer> likeCountChange = PublishSubject.create();
    private final PublishSubject<List<LPLiveGiftModel>> sendGift = PublishSubject.create();
    private final BehaviorSubject<Map<Integer, LPLiveGiftModel>> giftChange = BehaviorSubject.create();

    /** The products the room sells, in shelf order. */
    public synchronized void setProducts(List<LPLiveProductModel> products) {
        catalogue.clear();
        catalogue.addAll(products);
        Collections.sort(catalogue, (a, b) -> a.order - b.order);
        refreshProductList();
    }

    public synchronized List<LPLiveProductModel> getSellProductsAll() {
        return loaded;
    }

    public synchronized int getProductCount() {
        return catalogue.size();
    }

    public Observable<List<LPLiveProductModel>> getObservableOfSellProducts() {
        return sellProducts;
    }

    public Observable<Integer> getObservableOfProductCount() {
        return productCount;
    }

    public Observable<Boolean> getObservableOfProductVisible() {
        return productVisibleSubject;
    }

    public Observable<LPLiveProductModel> getObservableOfProductExplain() {
        return productExplain;
    }

    /** Reloads the first page. */
    public void refreshProductList() {
        List<LPLiveProductModel> page;
        synchronized (this) {
            loaded.clear();
            loaded.addAll(catalogue.subList(0, Math.min(PAGE_SIZE, catalogue.size())));
            page = new ArrayList<>(loaded);
        }
        productCount.onNext(getProductCount());
        sellProducts.onNext(page);
    }

    /** Loads the next page, if any is left. */
    public void requestNextPage() {
        List<LPLiveProductModel> all;
        synchronized (this) {
            if (loaded.size() >= catalogue.size()) return;
            loaded.addAll(catalogue.subList(loaded.size(), Math.min(loaded.size() + PAGE_SIZE, catalogue.size())));
            all = new ArrayList<>(loaded);
        }
        sellProducts.onNext(all);
    }

    public boolean isProductVisible() {
        return productVisible;
    }

    public void setProductVisible(boolean visible) {
        productVisible = visible;
        productVisibleSubject.onNext(visible);
    }

    public LPLiveProductModel getExplainProduct() {
        return explainProduct;
    }

    /** Puts a product on or off the shelf; an explained product taken off is no longer explained. */
    public void requestChangeShelfState(String id, boolean onShelf) {
        LPLiveProductModel product = find(id);
        if (product == null) return;
        product.isOnShelf = onShelf;
        if (!onShelf && id.equals(explainProduct.id)) requestExplainProduct("");
        List<LPLiveProductModel> all;
        synchronized (this) {
            all = new ArrayList<>(loaded);
        }
        sellProducts.onNext(all);
    }

    /** Explains the product with the id; an empty id ends the explanation. */
    public void requestExplainProduct(String id) {
        LPLiveProductModel product = id == null || id.isEmpty() ? null : find(id);
        explainProduct = product == null ? new LPLiveProductModel() : product;
        productExplain.onNext(explainProduct);
    }

    private synchronized LPLiveProductModel find(String id) {
        for (LPLiveProductModel p : catalogue) if (p.id.equals(id)) return p;
        return null;
    }

    public Observable<Integer> getObservableOfLiveLikeCountChange() {
        return likeCountChange;
    }

    /** Asks for the like count; the answer comes on observableOfLiveLikeCountChange. */
    public void requestLiveLikeCount() {
        likeCountChange.onNext(likeCount);
    }

    public void requestLiveLike(int count) {
        likeCount += count;
        likeCountChange.onNext(likeCount);
    }

    public Observable<List<LPLiveGiftModel>> getObservableOfSendGift() {
        return sendGift;
    }

    public Observable<Map<Integer, LPLiveGiftModel>> getObservableOfGiftChange() {
        return giftChange;
    }

    public synchronized Map<Integer, LPLiveGiftModel> getGiftAll() {
        return new HashMap<>(giftAll);
    }

    /** A gift is sent in the room: it shows to everyone and adds to the totals by gift. */
    public void requestSendGift(int giftId, LPLiveGiftModel gift) {
        Map<Integer, LPLiveGiftModel> copy;
        synchronized (this) {
            LPLiveGiftModel total = giftAll.get(giftId);
            if (total == null) {
                total = new LPLiveGiftModel();
                total.name = gift.name;
                total.img = gift.img;
                total.price = gift.price;
                giftAll.put(giftId, total);
            }
            total.count += gift.count;
            copy = new HashMap<>(giftAll);
        }
        sendGift.onNext(Collections.singletonList(gift));
        giftChange.onNext(copy);
    }
}
