/*
 * Reads the raw resource into a byte array and hands it to RsaKeyUtils to parse as a public key;
 * an I/O failure gives null, as do bytes RsaKeyUtils cannot parse.
 */
package com.norvedex.utils;

import android.content.Context;

import com.dortemex.mpos.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;

public class KeyUtil {
	/** The app's RSA public key, shipped as the raw resource product_member. */
	public static PublicKey getAPPPublicKey(Context context) {
		try (InputStream in = context.getResources().openRawResource(R.raw.product_member)) {
			byte[] b = new byte[in.available()];
			int n = in.read(b);
			// A short read is trimmed to the n bytes actually read, and an n of -1 gives an empty
			// array.
			return RsaKeyUtils.getAPPPublicKey(n == b.length ? b : java.util.Arrays.copyOf(b, Math.max(n, 0)));
		} catch (IOException e) {
			return null;
		}
	}
}
