/*
 * Creates a Fragment for a string key; the key-to-fragment mapping lies with each implementer.
 */
package com.dortemex.android.business.live.helper;

import androidx.fragment.app.Fragment;

public interface FragmentFactory {

    Fragment createFragment(String key);
}
