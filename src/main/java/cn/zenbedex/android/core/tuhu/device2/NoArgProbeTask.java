/*
 * Supplier whose get() calls NativeProbes.runNoArgProbe with no captured state; the private
 * constructor leaves create as the only way to obtain one.
 */
package cn.zenbedex.android.core.tuhu.device2;

import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;

final class NoArgProbeTask implements ThrowingSupplier {
   private NoArgProbeTask() {
   }

   public static NoArgProbeTask create() {
      return new NoArgProbeTask();
   }

   @Override
   public Object get() {
      return NativeProbes.runNoArgProbe();
   }
}
