package com.dortemex.mpos;

import android.app.Application;

import java.util.function.BooleanSupplier;

/** Opens MposEnv to the tests of other packages. */
public final class MposEnvAccess {
    private MposEnvAccess() {
    }

    public static AutoCloseable start(Application app) throws Exception {
        return new MposEnv(app);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        MposEnv.waitFor(condition);
    }
}
