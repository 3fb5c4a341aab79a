package org.jaltavia.webrtc.sdk.video;

/**
 * Told of each change of the beauty settings.
 */
public interface BeautyListener {
    void onEnabled(boolean enabled);

    void onBeautyLevelUpdated(float level);

    void onWhitenessLevelupdated(float level);
}
