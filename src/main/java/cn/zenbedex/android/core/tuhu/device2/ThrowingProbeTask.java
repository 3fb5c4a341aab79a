/*
 * Captures a Context and calls NativeProbes.runThrowingProbe with it from get(), which, unlike the
 * sibling tasks here, declares Throwable so whatever that call throws reaches the caller.
 */
package cn.zenbedex.android.core.tuhu.device2;

import android.content.Context;

import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;

final class ThrowingProbeTask implements ThrowingSupplier {
   private final Context context;

   private ThrowingProbeTask(Context context) {
      this.context = context;
   }

   static ThrowingProbeTask create(Context context) {
      return new ThrowingProbeTask(context);
   }

   @Override
   public Object get() throws Throwable {
      return NativeProbes.runThrowingProbe(this.context);
   }
}
