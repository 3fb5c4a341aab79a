/*
 * Answers Matrix's dynamic config lookups from TraceSettings. Only the slow-method threshold key
 * and the FPS sample rate key are overridden. Every other key, and both of these when the settings
 * are null, returns the caller's default.
 */
package com.dortemex.android.lib.dt.trace;

import android.util.Log;

import com.tencent.mrs.plugin.IDynamicConfig;

public class DynamicConfigImpl implements IDynamicConfig {
    private TraceSettings traceOptions;
    public DynamicConfigImpl(TraceSettings options){
        this.traceOptions = options;
    }
    @Override
    public boolean get(String key, boolean defStr) {
        return defStr;
    }

    @Override
    public int get(String key, int defInt) {
        // This key is matched by the enum constant's name, while the float key below is matched as
        // a plain string.
        if (ExptEnum.clicfg_matrix_trace_evil_method_threshold.name()
                .equals(key) && traceOptions != null) {
            return traceOptions.evilMethodThreshold;
        }
        return defInt;
    }

    @Override
    public long get(String key, long defLong) {
        return defLong;
    }

    @Override
    public float get(String key, float defFloat) {
        if ("clicfg_matrix_fps_sample_rate"
                .equals(key) && traceOptions != null) {
            Log.i("FrameTracer", "" + (float) traceOptions.fpsSampleRate);
            // A zero or NaN sample rate is replaced by 0.2.
            return (float) (traceOptions.fpsSampleRate != 0 && !Double.isNaN(traceOptions.fpsSampleRate) ? traceOptions.fpsSampleRate : 0.2);
        }
        return defFloat;
    }

    @Override
    public String get(String key, String defStr) {
        return defStr;
    }
}
