package com.dortemex.android.lib.uikit.util;

/**
 * Same conversion as DensityUtils, under the name most views import.
 */
public class DensityUtils2 extends DensityUtils {
}
