/*
 * Shares one eagerly created instance through getInstance; its get() calls
 * NativeProbes.runSingletonProbe and holds no state of its own.
 */
package cn.zenbedex.android.core.tuhu.device2;

import cn.zenbedex.android.core.tuhu.device.provider.ThrowingSupplier;

final class SingletonProbeTask implements ThrowingSupplier {
   private static SingletonProbeTask INSTANCE = new SingletonProbeTask();

   static SingletonProbeTask getInstance() {
      return INSTANCE;
   }

   @Override
   public Object get() {
      return NativeProbes.runSingletonProbe();
   }
}
