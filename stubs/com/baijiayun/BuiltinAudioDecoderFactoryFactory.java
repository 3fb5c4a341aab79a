// Stand-in for the BaijiaYun WebRTC fork (com.baijiayun, native vloud_so): a plain class that lets the RTC wrapper (org.jaltavia) run.
package com.baijiayun;

public class BuiltinAudioDecoderFactoryFactory {
    /** Handle of the engine's built-in audio decoders (0: none on this stand-in). */
    public long createNativeAudioDecoderFactory() {
        return 0;
    }
}
