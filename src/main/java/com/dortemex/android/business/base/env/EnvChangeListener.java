/*
 * Callback interface that receives an integer environment code each time a change is passed on.
 */
package com.dortemex.android.business.base.env;

public interface EnvChangeListener {
    /**
     * 环境改变监听者
     */
    void envChange(int envCode);
}
