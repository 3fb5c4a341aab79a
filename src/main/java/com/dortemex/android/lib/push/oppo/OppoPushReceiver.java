/*
 * Exposes the initial OPPO push receiver under this package, adding no behaviour.
 */
package com.dortemex.android.lib.push.oppo;

public class OppoPushReceiver extends com.dortemex.android.lib.push.oppo.initial.OppoPushReceiver {

}
