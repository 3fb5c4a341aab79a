package com.dortemex.android.lib.track.exposure;

import java.util.List;

/**
 * <p>描述：曝光数据处理器
 */
public interface ExposureDataProcessor {

    /**
     * 接收回调将数据放入缓存
     *
     * @param exposureItemList
     */
    void putExposureItemEntityList(List<ExposureItemEntity> exposureItemList);

    /**
     * 上报数据
     */
    void upload();

    /**
     * 清空缓存
     */
    void clearCache();
}
