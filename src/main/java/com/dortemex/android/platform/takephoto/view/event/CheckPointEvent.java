/*
 * Carries an optional check-point detail to EventBus subscribers; the OK tap in
 * DefectPointViewHolder posts it with the detail left null.
 */
package com.dortemex.android.platform.takephoto.view.event;

import com.dortemex.android.platform.takephoto.model.CheckPointDetailBean;

public class CheckPointEvent {
    CheckPointDetailBean checkPointBean;

    public CheckPointDetailBean getCheckPointDetailBean() {
        return checkPointBean;
    }

    public void setCheckPointDetailBean(CheckPointDetailBean checkPointBean) {
        this.checkPointBean = checkPointBean;
    }
}
