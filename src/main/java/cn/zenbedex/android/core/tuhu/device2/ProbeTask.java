/*
 * Holds the Context given to create and passes it to NativeProbes.runProbe each time get() is
 * called, returning that call's result unchanged.
 */
package cn.zenbedex.android.core.tuhu.device2;

import android.content.Context;

import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;

final class ProbeTask implements ThrowingSupplier {
   private final Context context;

   private ProbeTask(Context context) {
      this.context = context;
   }

   static ProbeTask create(Context context) {
      return new ProbeTask(context);
   }

   @Override
   public Object get() {
      return NativeProbes.runProbe(this.context);
   }
}
