/*
 * One callback, loadShopInfo, that delivers a Shop to its implementer.
 */
package com.dortemex.android.business.web.main.listener;

import com.dortemex.android.business.base.model.homepage.Shop;

/**
 * @Description: 门店信息监听
 */
public interface ShopInfoListener {
    void loadShopInfo(Shop shopInfo);
}
