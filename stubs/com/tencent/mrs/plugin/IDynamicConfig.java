// Stand-in for Tencent Matrix's dynamic config interface (not served).
package com.tencent.mrs.plugin;

public interface IDynamicConfig {
    enum ExptEnum {
        clicfg_matrix_trace_evil_method_threshold,
        clicfg_matrix_fps_sample_rate
    }

    boolean get(String key, boolean defBool);

    int get(String key, int defInt);

    long get(String key, long defLong);

    float get(String key, float defFloat);

    String get(String key, String defStr);
}
