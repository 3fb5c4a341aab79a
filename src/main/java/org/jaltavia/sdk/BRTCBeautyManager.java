package org.jaltavia.sdk;

/**
 * The BeautyManager of the engine in use (see BRTCAdapter).
 */
public interface BRTCBeautyManager {
}
