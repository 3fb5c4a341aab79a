// Stand-in for Tencent Matrix's trace plugin (not served; no bytecode instrumentation): a main-looper printer times
// each message and reports one slower than the evil-method threshold as "Trace_EvilMethod"; a frame callback counts
// frames and reports each 10 s window's frame rate as "Trace_FPS", sampled at the configured rate.
package com.tencent.matrix.trace;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import com.tencent.matrix.plugin.PluginListener;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.mrs.plugin.IDynamicConfig;

import org.json.JSONObject;

import java.util.Random;

public class TracePlugin {
    private static final long FPS_WINDOW_MS = 10_000;
    private final TraceConfig config;
    private PluginListener listener;
    private long dispatchStart;
    private long windowStart;
    private int frames;
    private final Random random = new Random();

    public TracePlugin(TraceConfig config) {
        this.config = config;
    }

    public void init(Application application, PluginListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (config.evilMethod) {
            Looper.getMainLooper().setMessageLogging(line -> {
                if (line.startsWith(">>>>>")) {
                    dispatchStart = SystemClock.uptimeMillis();
                } else if (line.startsWith("<<<<<") && dispatchStart > 0) {
                    long cost = SystemClock.uptimeMillis() - dispatchStart;
                    if (cost >= threshold()) {
                        report("Trace_EvilMethod", new JSONObjectBuilder().put("cost", cost).put("stack", line).json);
                    }
                }
            });
        }
        if (config.fps) {
            windowStart = SystemClock.uptimeMillis();
            Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    frames++;
                    long now = SystemClock.uptimeMillis();
                    if (now - windowStart >= FPS_WINDOW_MS) {
                        float fps = frames * 1000f / (now - windowStart);
                        if (random.nextFloat() < sampleRate()) {
                            report("Trace_FPS", new JSONObjectBuilder().put("fps", fps).put("window", now - windowStart).json);
                        }
                        frames = 0;
                        windowStart = now;
                    }
                    Choreographer.getInstance().postFrameCallback(this);
                }
            });
        }
    }

    private int threshold() {
        IDynamicConfig dynamic = config.dynamicConfig;
        return dynamic == null ? 700 : dynamic.get(IDynamicConfig.ExptEnum.clicfg_matrix_trace_evil_method_threshold.name(), 700);
    }

    private float sampleRate() {
        IDynamicConfig dynamic = config.dynamicConfig;
        return dynamic == null ? 1f : dynamic.get(IDynamicConfig.ExptEnum.clicfg_matrix_fps_sample_rate.name(), 1f);
    }

    private void report(String tag, JSONObject content) {
        if (listener != null) listener.onReportIssue(new Issue(tag, content));
    }

    private static final class JSONObjectBuilder {
        final JSONObject json = new JSONObject();

        JSONObjectBuilder put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (org.json.JSONException ignored) {
                // keys are fixed names
            }
            return this;
        }
    }
}
