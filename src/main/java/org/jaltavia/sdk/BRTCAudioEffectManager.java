package org.jaltavia.sdk;

/**
 * The AudioEffectManager of the engine in use (see BRTCAdapter).
 */
public interface BRTCAudioEffectManager {
}
