// Stand-in for xUtils 2 (not served): the image loader type the app keeps a reference to; it loads nothing.
package com.lidroid.xutils;

public class BitmapUtils {
}
