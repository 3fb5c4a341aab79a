/*
 * Makes the initial OPPO client available in this package as a PushPlatform.
 */
package com.dortemex.android.lib.push.oppo;

import com.dortemex.android.lib.push.core.platform.PushPlatform;

public class OppoPushClient extends com.dortemex.android.lib.push.oppo.initial.OppoPushClient implements PushPlatform {

}
