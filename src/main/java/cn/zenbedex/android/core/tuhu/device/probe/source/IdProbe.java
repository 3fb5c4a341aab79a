package cn.zenbedex.android.core.tuhu.device.probe.source;

import android.os.IInterface;

/**
 * Binder interface of the id service ServiceIdProvider binds to (IdServiceProxy is its client side).
 */
interface IdProbe extends IInterface {
}
