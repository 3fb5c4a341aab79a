/*
 * Declares an empty receiver class in the advanced OPPO package.
 */
package com.dortemex.android.lib.push.oppo.advanced;

public class OppoPushReceiver {

}
