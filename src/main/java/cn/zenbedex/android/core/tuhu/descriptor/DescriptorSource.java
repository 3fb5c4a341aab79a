package cn.zenbedex.android.core.tuhu.descriptor;

/**
 * Something that can describe itself (DeviceInfo.describe).
 */
public interface DescriptorSource {

    Info getInfo();

    interface Info {
        Object build();
    }
}
