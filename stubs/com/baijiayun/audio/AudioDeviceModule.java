// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun.audio;

public interface AudioDeviceModule {
    long getNativeAudioDeviceModulePointer();

    void setSpeakerMute(boolean mute);

    void setMicrophoneMute(boolean mute);

    int getMicrophoneVolume();

    void setMicrophoneVolume(int volume);
}
