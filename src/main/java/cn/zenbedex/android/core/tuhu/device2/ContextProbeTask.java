/*
 * Wraps a Context so that a later call to get() runs NativeProbes.runContextProbe with it;
 * instances come only from create, which stores the Context it is given.
 */
package cn.zenbedex.android.core.tuhu.device2;

import android.content.Context;

import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;

final class ContextProbeTask implements ThrowingSupplier {
   private final Context context;

   private ContextProbeTask(Context context) {
      this.context = context;
   }

   static ContextProbeTask create(Context context) {
      return new ContextProbeTask(context);
   }

   @Override
   public Object get() {
      return NativeProbes.runContextProbe(this.context);
   }
}
