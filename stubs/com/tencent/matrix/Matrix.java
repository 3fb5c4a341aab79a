// Stand-in for Tencent Matrix (not served): holds the application, the listener and the plugins.
package com.tencent.matrix;

import android.app.Application;

import com.tencent.matrix.plugin.PluginListener;
import com.tencent.matrix.trace.TracePlugin;

import java.util.ArrayList;
import java.util.List;

public class Matrix {
    private static volatile Matrix instance;
    final Application application;
    final PluginListener listener;
    final List<TracePlugin> plugins;

    private Matrix(Builder b) {
        application = b.application;
        listener = b.listener;
        plugins = b.plugins;
        for (TracePlugin plugin : plugins) plugin.init(application, listener);
    }

    public static Matrix init(Matrix matrix) {
        instance = matrix;
        return matrix;
    }

    public static boolean isInstalled() {
        return instance != null;
    }

    public static class Builder {
        private final Application application;
        private PluginListener listener;
        private final List<TracePlugin> plugins = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder pluginListener(PluginListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder plugin(TracePlugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Matrix build() {
            return new Matrix(this);
        }
    }
}
