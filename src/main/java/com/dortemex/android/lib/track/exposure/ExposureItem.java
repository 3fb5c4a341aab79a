package com.dortemex.android.lib.track.exposure;

import java.util.Map;

/**
 * <p>描述：曝光item
 */
public interface ExposureItem {

    /**
     * 是否需要统计，业务可根据业务类型判断是否需要过滤
     *
     * @return 是否需要统计
     */
    boolean isNeedExposureCollect();

    /**
     * 曝光item唯一id
     *
     * @return 曝光item唯一id
     */
    String getExposureItemId();

    /**
     * 实际列表下标，请注意业务是否有分组
     *
     * @return 实际展示index
     */
    String getExposureItemRealIndex();

    /**
     * 获取扩展属性
     *
     * @return kv
     */
    Map<String, Object> getExposureItemExts();

}
