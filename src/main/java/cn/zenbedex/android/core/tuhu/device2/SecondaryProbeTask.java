/*
 * Defers NativeProbes.runSecondaryProbe until get() is called, using the Context captured by the
 * public create factory; the field is not final but is assigned only in the constructor.
 */
package cn.zenbedex.android.core.tuhu.device2;

import android.content.Context;

import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;

final class SecondaryProbeTask implements ThrowingSupplier {
   private Context context;

   private SecondaryProbeTask(Context context) {
      this.context = context;
   }

   public static SecondaryProbeTask create(Context context) {
      return new SecondaryProbeTask(context);
   }

   @Override
   public Object get() {
      return NativeProbes.runSecondaryProbe(this.context);
   }
}
