package com.dortemex.android.lib.tigertalk.util;

/**
 * Same serializer as JsonUtils2, under the name ChatMessageManager uses.
 */
public class JsonUtils extends JsonUtils2 {
}
