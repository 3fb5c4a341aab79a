package cn.zenbedex.android.core.tuhu.device.provider;

public interface ThrowingSupplier {
  /**
   * Runs code that may throw, and returns the result.
   *
   * @return the result of the computation
   * @throws Throwable if something went wrong
   */
  Object get() throws Throwable;
}
